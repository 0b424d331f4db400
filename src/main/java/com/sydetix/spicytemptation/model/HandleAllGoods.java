/*
 * Keeps the stock counts of related goods in a local xUtils database consistent when one of them
 * is stepped up or down by one unit or restored. Goods form families in which a larger item equals
 * two or four units of a base item, or, for MNX, a fixed fraction of MNX. The base count is the
 * one the others are derived from by integer division. justDoIt reloads every AllGoods row into
 * allGoodsesList and picks a helper by sn. The helper edits the rows in memory and writes each
 * changed row back with db.update. Partner sns are taken from needGoodsSn by fixed index, so the
 * order of that list is part of the contract.
 */
package com.sydetix.spicytemptation.model;

import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state the helpers share: the fixed sn table and the row snapshot loaded by the latest
 * justDoIt. Every helper reads that snapshot and mutates its rows in place before writing them
 * back.
 */
public class HandleAllGoods {
    /**
     * Fixed index table read by justDoIt and change_FirstReduce. Indices 0 to 6 are the base sns
     * SSX, QX, SRX, MX, MXJ, MNX and HP500. Inserting or reordering entries silently changes which
     * rows each case touches.
     */
    public List<String> needGoodsSn = new ArrayList<>();//提取关心商品Sn
    /**
     * Snapshot of every AllGoods row, replaced on each justDoIt call. Helpers change counts on
     * these objects before calling db.update, so a later loop in the same helper sees values set
     * by an earlier one.
     */
    public List<AllGoods> allGoodsesList = new ArrayList<>();

    /**
     * creatNeedGoodList fills this same field and returns it, so the assignment keeps one list
     * object.
     */
    public HandleAllGoods() {
        needGoodsSn = creatNeedGoodList();
    }

    //创建关心的商品Sn列表
    private List<String> creatNeedGoodList() {
        // Clearing first keeps the 21 entries at the indices justDoIt expects, even if this runs
        // again.
        needGoodsSn.clear();
        needGoodsSn.add("SSX");
        needGoodsSn.add("QX");
        needGoodsSn.add("SRX");

        needGoodsSn.add("MX");
        needGoodsSn.add("MXJ");
        needGoodsSn.add("MNX");
        needGoodsSn.add("HP500");
        // Indices 7 to 15 hold, for SSX, QX, SRX and MX, first the sn kept at half the base count
        // and then the one kept at a quarter. Index 15 (100062) is the half of MXJ.
        needGoodsSn.add("100070");
        needGoodsSn.add("100069");
        needGoodsSn.add("100059");

        needGoodsSn.add("100071");
        needGoodsSn.add("100067");
        needGoodsSn.add("100066");
        needGoodsSn.add("100063");
        needGoodsSn.add("100061");

        needGoodsSn.add("100062");
        // Indices 16 to 19 (MNX2, MNX4, MNX1, MNX5) are derived from MNX at a half, a quarter, a
        // half and an equal count.
        needGoodsSn.add("MNX2");
        needGoodsSn.add("MNX4");
        needGoodsSn.add("MNX1");
        needGoodsSn.add("MNX5");

        // Index 20, HP1001, is kept at half of HP500.
        needGoodsSn.add("HP1001");
        return needGoodsSn;
    }

    //根据sn搜索出符合条件的数据进行处理
    public void justDoIt(String sn, int goodsNum, DbUtils db, boolean reduce) {
        // sn picks the rule. A goodsNum of 1 means a one-unit step, and any other value means
        // restore to sourceGoodsNumber, but only change_FirstReduce and the default case read it.
        // reduce false subtracts and reduce true adds. num and allGoods are handed to the helpers
        // as scratch, and every helper overwrites them before use.
        Log.e("Table", "justDoIt执行");
        AllGoods allGoods = new AllGoods();
        int num = 0;

        try {
            // If findAll throws, the list stays cleared, so no helper finds a row and nothing is
            // written.
            allGoodsesList.clear();
            allGoodsesList = db.findAll(AllGoods.class);//本地数据库的中所有的商品
        } catch (DbException e) {
            e.printStackTrace();
        }


        // Base sns go to change_FirstReduce. Sns worth two base units go to change_TwoReduce,
        // those worth four go to change_FourReduce, and MNX2, MNX1 and MNX4 go to the MNX helpers.
        // Any other sn is changed on its own.
        switch (sn) {
            case "SSX":
                Log.e("Table", "App：Sn相同:SSX");
                // SSX is the base for 100070 (half) and 100069 (quarter). Example: SSX 10 with
                // goodsNum 1 and reduce false gives SSX 9, 100070 9/2 = 4 and 100069 9/4 = 2.
                change_FirstReduce( num, goodsNum,allGoods, "SSX", needGoodsSn.get(7), needGoodsSn.get(8), db ,reduce);
                break;
            case "QX":
                Log.e("Table", "App：Sn相同:QX");
                // QX is the base for 100059 (half) and 100071 (quarter).
                change_FirstReduce(num,goodsNum, allGoods, "QX", needGoodsSn.get(9), needGoodsSn.get(10), db,reduce);
                break;
            case "SRX":
                Log.e("Table", "App：Sn相同:SRX");
                // SRX is the base for 100067 (half) and 100066 (quarter).
                change_FirstReduce(num,goodsNum, allGoods, "SRX", needGoodsSn.get(11), needGoodsSn.get(12), db,reduce);
                break;
            case "MX":
                Log.e("Table", "App：Sn相同:MX");
                // MX is the base for 100063 (half) and 100061 (quarter).
                change_FirstReduce(num,goodsNum, allGoods, "MX", needGoodsSn.get(13), needGoodsSn.get(14), db,reduce);
                break;
            case "MXJ":
                Log.e("Table", "App：Sn相同:MXJ");
                // MXJ has only a half partner, so the quarter argument is an empty string.
                change_FirstReduce(num,goodsNum, allGoods, "MXJ", needGoodsSn.get(15), "", db,reduce);
                break;
            case "MNX":
                Log.e("Table", "App：Sn相同:MNX");
                // Null partners are accepted here because the MNX branch of change_FirstReduce
                // never reads middleSn1 or bigSn2.
                change_FirstReduce(num,goodsNum, allGoods, "MNX", null, null, db,reduce);
                break;
            case "HP500":
                Log.e("Table", "App：Sn相同:HP500");
                // HP500 is the base and HP1001 its half. An empty string stands in the quarter
                // slot.
                change_FirstReduce(num,goodsNum, allGoods, "HP500", needGoodsSn.get(20), "", db,reduce);
                break;


            // One 100070 is two SSX, and 100069 is then rebuilt from the new SSX count. goodsNum
            // is not passed here, so even a restore request steps by one.
            case"100070":
                change_TwoReduce(num, allGoods, "100070", needGoodsSn.get(0), needGoodsSn.get(8), db,reduce);
                break;
            // One 100059 is two QX, and 100071 follows at a quarter of the new QX count.
            case"100059":
                change_TwoReduce ( num, allGoods, "100059", needGoodsSn.get(1), needGoodsSn.get(10), db,reduce);
                break;
            case"100067":
                change_TwoReduce ( num, allGoods, "100067", needGoodsSn.get(2), needGoodsSn.get(12), db,reduce);
                break;
            case"100063":
                change_TwoReduce ( num, allGoods, "100063", needGoodsSn.get(3), needGoodsSn.get(14), db,reduce);
                break;

            // One 100062 is two MXJ, with an empty string in place of a quarter partner.
            case"100062":
                change_TwoReduce ( num, allGoods, "100062", needGoodsSn.get(4), "", db,reduce);
                break;

            // MNX2 and MNX1 each count as two MNX, and the helper also moves the other sn of this
            // pair.
            case"MNX2":
                change_MXN_TwoReduce( num, allGoods, "MNX2", db,reduce);
                break;
            case"MNX1":
                change_MXN_TwoReduce(num, allGoods, "MNX1", db,reduce);
                break;
            case"MNX5":
                change_FirstReduce(num,goodsNum, allGoods, "MNX", null, null, db,reduce);
                break;
            // One HP1001 is two HP500, with no further partner.
            case"HP1001":
                change_TwoReduce ( num, allGoods, "HP1001", needGoodsSn.get(6), "", db,reduce);
                break;

            // One 100069 is four SSX, and 100070 is rebuilt at half the new SSX count. Example:
            // 100069 at 3 and SSX at 20 with reduce false gives 100069 2, SSX 16 and 100070 8.
            case"100069":
                change_FourReduce ( num, allGoods, "100069", needGoodsSn.get(0), needGoodsSn.get(7), db,reduce);
                break;
            // One 100071 is four QX, and 100059 follows at half the new QX count.
            case"100071":
                change_FourReduce ( num, allGoods, "100071", needGoodsSn.get(1), needGoodsSn.get(9), db,reduce);
                break;
            case"100066":
                change_FourReduce ( num, allGoods, "100066", needGoodsSn.get(2), needGoodsSn.get(11), db,reduce);
                break  ;
            case"100061":
                change_FourReduce ( num, allGoods, "100061", needGoodsSn.get(3), needGoodsSn.get(13), db,reduce);
                break;
            // One MNX4 is four MNX, and MNX5, MNX2 and MNX1 then follow the new MNX count.
            case"MNX4":
                change_MXN_FourReduce( num, allGoods, "MNX4", db ,reduce);
                break;

            //增加或减少一项，和当前关心的无关

            default:
                // Every row whose sn matches is changed from its own count, so each duplicate sn
                // gets the step. No partner row is touched.
                for (int i = 0; i < allGoodsesList.size(); i++) {
                    if (sn.equals(allGoodsesList.get(i).getGoodsSn())) {
                        allGoods = allGoodsesList.get(i);
                        num = allGoods.getGoodsNumber();
                        // Example: a count of 5 with goodsNum 1 becomes 4 when reduce is false and
                        // 6 when it is true; with goodsNum 2 it becomes sourceGoodsNumber. No
                        // floor is applied, so 0 with reduce false becomes -1.
                        if (goodsNum == 1){
                            if (!reduce){
                                allGoods.setGoodsNumber(num - 1);
                            }else{
                                allGoods.setGoodsNumber(num + 1);
                            }
                        }else {
                            allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        }
                        Log.e("Table", "其他："+allGoods.getGoodsSn() + allGoods.getGoodsNumber());
                        // The try sits inside the loop, so a failed update is printed and the loop
                        // goes on to the next row.
                        try {
                            db.update(allGoods);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }


    }


    /**
     * Subtract-only form of change_FirstReduce. The base drops by one, and its partners get (old -
     * 1)/2 and (old - 1)/4, where old is the base count read in the first loop. If no row matches
     * snMine, num keeps its argument value. Example: old 10 gives base 9, half 4 and quarter 2.
     */
    private void change_First(int num, AllGoods allGoods, String snMine, String middleSn1, String bigSn2, DbUtils db) {
        try {
            if (!snMine.equals("MNX") && !snMine.equals("MNX5")) {//除MNX外的改变
                for (int a = 0; a < allGoodsesList.size(); a++) {//自己改变
                    if (allGoodsesList.get(a).getGoodsSn().equals(snMine)) {
                        allGoods = allGoodsesList.get(a);
                        num = allGoods.getGoodsNumber();
                        allGoods.setGoodsNumber(num - 1);
                        db.update(allGoods);
                    }
                }

                for (int j = 0; j < allGoodsesList.size(); j++) {
                    if (allGoodsesList.get(j).getGoodsSn().equals(middleSn1)) {//除数为2
                        allGoods = allGoodsesList.get(j);
                        allGoods.setGoodsNumber((num - 1) / 2);
                        db.update(allGoods);
                    } else if (allGoodsesList.get(j).getGoodsSn().equals(bigSn2)) {//除数为4
                        allGoods = allGoodsesList.get(j);
                        allGoods.setGoodsNumber((num - 1) / 4);
                        db.update(allGoods);
                    }
                }
            } else {//MNX的改变
                for (int a = 0; a < allGoodsesList.size(); a++) {//自己改变
                    // When snMine is MNX5, it is the MNX row that changes here, not the MNX5 row.
                    if (allGoodsesList.get(a).getGoodsSn().equals("MNX")) {
                        allGoods = allGoodsesList.get(a);
                        num = allGoods.getGoodsNumber();
                        allGoods.setGoodsNumber(num - 1);
                        db.update(allGoods);
                        Log.e("Table", "MNX:" + allGoods.getGoodsNumber());
                    }
                }

                for (int j = 0; j < allGoodsesList.size(); j++) {
                    if (allGoodsesList.get(j).getGoodsSn().equals(needGoodsSn.get(16))) {
                        allGoods = allGoodsesList.get(j);
                        allGoods.setGoodsNumber((num - 1) / 2);
                        db.update(allGoods);
                        Log.e("Table", "MNX2:" + allGoods.getGoodsNumber());
                    } else if (allGoodsesList.get(j).getGoodsSn().equals(needGoodsSn.get(17))) {
                        allGoods = allGoodsesList.get(j);
                        allGoods.setGoodsNumber((num - 1) / 4);
                        db.update(allGoods);
                        Log.e("Table", "MNX4:" + allGoods.getGoodsNumber());
                    } else if (allGoodsesList.get(j).getGoodsSn().equals(needGoodsSn.get(18))) {
                        allGoods = allGoodsesList.get(j);
                        allGoods.setGoodsNumber((num - 1) / 2);
                        db.update(allGoods);
                        Log.e("Table", "MNX1:" + allGoods.getGoodsNumber());
                    } else if (allGoodsesList.get(j).getGoodsSn().equals(needGoodsSn.get(19))) {
                        allGoods = allGoodsesList.get(j);
                        // MNX5 is kept equal to the new MNX count.
                        allGoods.setGoodsNumber(num - 1);
                        db.update(allGoods);
                        Log.e("Table", "MNX5:" + allGoods.getGoodsNumber());
                    }
                }


            }


        } catch (DbException e) {
            e.printStackTrace();
        }

    }
    /**
     * snMine is the base (small) sn. Its count moves by nNum, or is restored, and the two partners
     * are rebuilt from it: middleSn1 at half and bigSn2 at a quarter.
     */
    private void change_FirstReduce(int num,int nNum, AllGoods allGoods, String snMine, String middleSn1, String bigSn2, DbUtils db,boolean reduce) {
        Log.e("Table", "-----------------------------------------------------------");
        try {
            // snMine "MNX" or "MNX5" selects the MNX family. There the partners are the fixed
            // entries at needGoodsSn indices 16 to 19, and middleSn1 and bigSn2 are not used.
            if (!snMine.equals("MNX") && !snMine.equals("MNX5")) {//除MNX外的改变
                // The first pass changes the base row and records its count before the change in
                // num. The partner pass needs that value, so it must run after this pass.
                for (int a = 0; a < allGoodsesList.size(); a++) {//自己改变
                    if (allGoodsesList.get(a).getGoodsSn().equals(snMine)) {
                        allGoods = allGoodsesList.get(a);
                        num = allGoods.getGoodsNumber();
                        // An nNum of 1 steps by one in the direction reduce gives. Any other value
                        // restores the row to its sourceGoodsNumber.
                        if (nNum == 1) {
                            if(!reduce){
                                allGoods.setGoodsNumber(num - nNum);
                            }else {
                                allGoods.setGoodsNumber(num + nNum);
                            }
                        } else {
                            allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        }
                        db.update(allGoods);
                        Log.e("Table", "小份:" + snMine + ":" + allGoods.getGoodsNumber());
                    }
                }

                // Partners are rebuilt from num with nNum applied again, which matches the new
                // base count. If no row had snMine, num is still the 0 from justDoIt, and partners
                // get (0 - 1)/2 = 0 or (0 + 1)/2 = 0 under Java's truncating division.
                for (int j = 0; j < allGoodsesList.size(); j++) {
                    if (allGoodsesList.get(j).getGoodsSn().equals(middleSn1)) {//除数为2
                        allGoods = allGoodsesList.get(j);
                        if (nNum == 1) {
                            if(!reduce){
                                // Example: if the base was 9, reduce false gives (9 - 1)/2 = 4 and
                                // reduce true gives (9 + 1)/2 = 5.
                                allGoods.setGoodsNumber((num - nNum) / 2);
                            }else {
                                allGoods.setGoodsNumber((num + nNum) / 2);
                            }
                        } else {
                            // On restore, each partner takes its own sourceGoodsNumber rather than
                            // a value derived from the base.
                            allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        }
                        Log.e("Table", "中份:" + middleSn1 + ":" + allGoods.getGoodsNumber());
                        db.update(allGoods);
                    } else if (allGoodsesList.get(j).getGoodsSn().equals(bigSn2)) {//除数为4
                        allGoods = allGoodsesList.get(j);
                        if (nNum == 1) {
                            if(!reduce){
                                // Example: if the base was 9, (9 - 1)/4 = 2, and adding gives (9 +
                                // 1)/4 = 2 as well.
                                allGoods.setGoodsNumber((num - nNum) / 4);
                            }else {
                                allGoods.setGoodsNumber((num + nNum) / 4);
                            }
                        } else {
                            allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        }
                        Log.e("Table", "大份:" + bigSn2 + ":" + allGoods.getGoodsNumber());
                        db.update(allGoods);

                    }
                }
            } else {//MNX的改变
                for (int a = 0; a < allGoodsesList.size(); a++) {//自己改变
                    // The MNX row is the base here, also when snMine is MNX5.
                    if (allGoodsesList.get(a).getGoodsSn().equals("MNX")) {
                        allGoods = allGoodsesList.get(a);
                        num = allGoods.getGoodsNumber();
                        if (nNum == 1) {
                            if(!reduce){
                                allGoods.setGoodsNumber(num - nNum);
                            }else {
                                allGoods.setGoodsNumber(num + nNum);
                            }
                        } else {
                            allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        }
                        db.update(allGoods);
                        Log.e("Table", "MNX:" + allGoods.getGoodsNumber());
                    }
                }

                for (int j = 0; j < allGoodsesList.size(); j++) {
                    // MNX2 (index 16) is kept at half of MNX. Example: if MNX was 20, reduce false
                    // gives (20 - 1)/2 = 9.
                    if (allGoodsesList.get(j).getGoodsSn().equals(needGoodsSn.get(16))) {
                        allGoods = allGoodsesList.get(j);
                        if (nNum == 1) {
                            if(!reduce){
                                allGoods.setGoodsNumber((num - nNum) / 2);
                            }else {
                                allGoods.setGoodsNumber((num + nNum) / 2);
                            }
                        } else {
                            allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        }
                        db.update(allGoods);
                        Log.e("Table", "MNX2:" + allGoods.getGoodsNumber());
                    } else if (allGoodsesList.get(j).getGoodsSn().equals(needGoodsSn.get(17))) {
                        // MNX4 (index 17) is kept at a quarter: (20 - 1)/4 = 4 in the same
                        // example.
                        allGoods = allGoodsesList.get(j);
                        if (nNum == 1) {
                            if(!reduce){
                                allGoods.setGoodsNumber((num - nNum) / 4);
                            }else {
                                allGoods.setGoodsNumber((num + nNum) / 4);
                            }
                        } else {
                            allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        }
                        db.update(allGoods);
                        Log.e("Table", "MNX4:" + allGoods.getGoodsNumber());
                    } else if (allGoodsesList.get(j).getGoodsSn().equals(needGoodsSn.get(18))) {
                        // MNX1 (index 18) is kept at half of MNX, the same as MNX2.
                        allGoods = allGoodsesList.get(j);
                        if (nNum == 1) {
                            if(!reduce){
                                allGoods.setGoodsNumber((num - nNum) / 2);
                            }else {
                                allGoods.setGoodsNumber((num + nNum) / 2);
                            }
                        } else {
                            allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        }
                        db.update(allGoods);
                        Log.e("Table", "MNX1:" + allGoods.getGoodsNumber());
                    } else if (allGoodsesList.get(j).getGoodsSn().equals(needGoodsSn.get(19))) {
                        // MNX5 (index 19) equals the new MNX count, which is 20 - 1 = 19 in the
                        // example.
                        allGoods = allGoodsesList.get(j);
                        if (nNum == 1) {
                            if(!reduce){
                                allGoods.setGoodsNumber(num - nNum);
                            }else {
                                allGoods.setGoodsNumber(num + nNum);
                            }
                        } else {
                            allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        }
                        db.update(allGoods);
                        Log.e("Table", "MNX5:" + allGoods.getGoodsNumber());
                    }
                }


            }


        } catch (DbException e) {
            // A DbException stops the rest of the method, and nothing here undoes db.update calls
            // made before it.
            e.printStackTrace();
        }

    }





    /**
     * Subtract-only form of change_TwoReduce. snMine drops by one, smallSn1 by two, and bigSn2 is
     * set to smallNum/4. smallNum holds the new small count only when the smallSn1 row comes
     * before the bigSn2 row in the list; otherwise bigSn2 receives 0/4 = 0.
     */
    private void change_Two(int num, AllGoods allGoods, String snMine, String smallSn1, String bigSn2, DbUtils db) {
        int smallNum = 0;
        try {

            for (int a = 0; a < allGoodsesList.size(); a++) {//自己改变（一份）

                if (allGoodsesList.get(a).getGoodsSn().equals(snMine)) {
                    allGoods = allGoodsesList.get(a);
                    allGoods.setGoodsNumber(allGoods.getGoodsNumber() - 1);
                    db.update(allGoods);
                    Log.e("Table", snMine + ":" + allGoods.getGoodsNumber());
                }
            }

            for (int j = 0; j < allGoodsesList.size(); j++) {
                if (allGoodsesList.get(j).getGoodsSn().equals(smallSn1)) {//小份（两份）
                    allGoods = allGoodsesList.get(j);
                    allGoods.setGoodsNumber(allGoods.getGoodsNumber() - 2);
                    smallNum = allGoods.getGoodsNumber();
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(j).getGoodsSn().equals(bigSn2)) {
                    allGoods = allGoodsesList.get(j);
                    allGoods.setGoodsNumber(smallNum / 4);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());

                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * snMine is worth two units of smallSn1, and bigSn2 is kept at a quarter of smallSn1. Each
     * unit step on snMine moves smallSn1 by two in the same direction, where reduce false
     * subtracts and true adds. Unlike change_FirstReduce, there is no restore path.
     */
    private void change_TwoReduce(int num, AllGoods allGoods, String snMine, String smallSn1, String bigSn2, DbUtils db,boolean reduce) {
        Log.e("Table", "-----------------------------------------------------------");
        int smallNum = 0;
        // Set once the smallSn1 row has been changed in the partner pass, which tells the bigSn2
        // branch whether smallNum is ready.
        boolean isRun = false;
        try {
            // This pass touches only snMine, so smallSn1 still holds its old count when the
            // partner pass starts.
            for (int a = 0; a < allGoodsesList.size(); a++) {//自己改变（一份）

                if (allGoodsesList.get(a).getGoodsSn().equals(snMine)) {
                    allGoods = allGoodsesList.get(a);
                    int goodsNumber = allGoods.getGoodsNumber();
                    if (!reduce) {
                        allGoods.setGoodsNumber(goodsNumber - 1);
                    } else {
                        allGoods.setGoodsNumber(goodsNumber + 1);
                    }
                    db.update(allGoods);
                    Log.e("Table", "第一个:" + snMine + ":" + allGoods.getGoodsNumber());
                }
            }

            for (int j = 0; j < allGoodsesList.size(); j++) {
                if (allGoodsesList.get(j).getGoodsSn().equals(smallSn1)) {//小份（两份）
                    allGoods = allGoodsesList.get(j);
                    int goodsNumber = allGoods.getGoodsNumber();
                    if (!reduce) {
                        // Example: a 100070 step with SSX at 20 and reduce false leaves SSX at 18.
                        allGoods.setGoodsNumber(goodsNumber - 2);
                    } else {
                        allGoods.setGoodsNumber(goodsNumber + 2);
                    }
                    isRun = true;
                    smallNum = allGoods.getGoodsNumber();
                    db.update(allGoods);
                    Log.e("Table", "第二个" + smallSn1 + ":" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(j).getGoodsSn().equals(bigSn2)) {
                    allGoods = allGoodsesList.get(j);
                    // smallNum already includes the step, so both directions divide it the same
                    // way: 18/4 = 4.
                    if (isRun) {
                        if (!reduce) {
                            allGoods.setGoodsNumber(smallNum / 4);
                        } else {
                            allGoods.setGoodsNumber(smallNum / 4);
                        }
                    } else {
                        Log.e("Table", "isRun" + isRun);
                        // 小份尚未处理时，按小份当前数量推算
                        for (int k = 0; k < allGoodsesList.size(); k++) {
                            if (allGoodsesList.get(k).getGoodsSn().equals(smallSn1)) {
                                AllGoods smallGoods = allGoodsesList.get(k);
                                int goodsNumber = smallGoods.getGoodsNumber();
                                Log.e("Table", "lLLj:" + goodsNumber);
                                // Example: SSX still reads 20, so reduce false gives (20 - 2)/4 =
                                // 4, the same as the in-order result, and adding gives (20 + 2)/4
                                // = 5.
                                if (!reduce) {
                                    allGoods.setGoodsNumber((goodsNumber - 2) / 4);
                                } else {
                                    allGoods.setGoodsNumber((goodsNumber + 2) / 4);
                                }
                            }
                        }
                    }
                    // If no smallSn1 row exists, the fallback finds nothing and this row is
                    // written back with its count unchanged.
                    db.update(allGoods);
                    Log.e("Table", "第三个" + bigSn2 + ":" + allGoods.getGoodsNumber());
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }










    /**
     * Subtract-only form of change_FourReduce. snMine drops by one, smallSn1 by four, and
     * middleSn2 is set to smallNum/2. That value is the new small count only if smallSn1 comes
     * before middleSn2 in the list; otherwise middleSn2 gets 0. Example in order: SSX 20 becomes
     * 16 and 100070 becomes 8.
     */
    private void change_Four(int num, AllGoods allGoods, String snMine, String smallSn1, String middleSn2, DbUtils db) {
        int smallNum = 0;
        try {
            for (int a = 0; a < allGoodsesList.size(); a++) {//自己改变（一份）
                if (allGoodsesList.get(a).getGoodsSn().equals(snMine)) {
                    allGoods = allGoodsesList.get(a);
                    allGoods.setGoodsNumber(allGoods.getGoodsNumber() - 1);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                }
            }

            for (int j = 0; j < allGoodsesList.size(); j++) {
                if (allGoodsesList.get(j).getGoodsSn().equals(smallSn1)) {//小份（四份）
                    allGoods = allGoodsesList.get(j);
                    allGoods.setGoodsNumber(allGoods.getGoodsNumber() - 4);
                    smallNum = allGoods.getGoodsNumber();
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(j).getGoodsSn().equals(middleSn2)) {
                    allGoods = allGoodsesList.get(j);
                    allGoods.setGoodsNumber(smallNum / 2);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());

                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * snMine is worth four units of smallSn1, and middleSn2 is kept at half of smallSn1. It
     * follows change_TwoReduce: a pass on snMine, then a partner pass in which isRun tells
     * middleSn2 whether smallNum already holds the new small count. There is no restore path.
     */
    private void change_FourReduce(int num, AllGoods allGoods, String snMine, String smallSn1, String middleSn2, DbUtils db,boolean reduce) {
        Log.e("Table", "-----------------------------------------------------------");
        int smallNum = 0;
        boolean isRun = false;
        try {
            for (int a = 0; a < allGoodsesList.size(); a++) {//自己改变（一份）
                if (allGoodsesList.get(a).getGoodsSn().equals(snMine)) {
                    allGoods = allGoodsesList.get(a);
                    int goodsNumber = allGoods.getGoodsNumber();
                    if (!reduce) {
                        allGoods.setGoodsNumber(goodsNumber - 1);
                    } else {
                        allGoods.setGoodsNumber(goodsNumber + 1);
                    }
                    db.update(allGoods);
                    Log.e("Table", "第一个" + allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                }
            }

            for (int j = 0; j < allGoodsesList.size(); j++) {
                if (allGoodsesList.get(j).getGoodsSn().equals(smallSn1)) {//小份（四份）
                    allGoods = allGoodsesList.get(j);
                    int goodsNumber = allGoods.getGoodsNumber();
                    if (!reduce) {
                        // Example: a 100069 step with SSX at 20 and reduce false leaves SSX at 16.
                        allGoods.setGoodsNumber(goodsNumber - 4);
                    } else {
                        allGoods.setGoodsNumber(goodsNumber + 4);
                    }
                    smallNum = allGoods.getGoodsNumber();
                    db.update(allGoods);
                    isRun = true;
                    Log.e("Table", "第二个" + smallSn1 + ":" + allGoods.getGoodsNumber());

                } else if (allGoodsesList.get(j).getGoodsSn().equals(middleSn2)) {
                    allGoods = allGoodsesList.get(j);
                    // In the in-order case, 16/2 = 8 in either direction, since smallNum already
                    // carries the step.
                    if (isRun) {
                        if (!reduce) {
                            allGoods.setGoodsNumber(smallNum / 2);
                        } else {
                            allGoods.setGoodsNumber(smallNum / 2);
                        }
                    } else {

                        Log.e("Table", "isRun" + isRun);
                        // 小份尚未处理时，按小份当前数量推算
                        for (int k = 0; k < allGoodsesList.size(); k++) {
                            if (allGoodsesList.get(k).getGoodsSn().equals(smallSn1)) {
                                AllGoods smallGoods = allGoodsesList.get(k);
                                int goodsNumber = smallGoods.getGoodsNumber();
                                // When middleSn2 comes first, SSX still reads 20, so reduce false
                                // gives (20 - 4)/2 = 8 and adding gives (20 + 4)/2 = 12.
                                if (!reduce) {
                                    allGoods.setGoodsNumber((goodsNumber - 4) / 2);
                                } else {
                                    allGoods.setGoodsNumber((goodsNumber + 4) / 2);
                                }

                            }
                        }
                    }
                    // The row is written in both orders. With no smallSn1 row, its count is
                    // written back unchanged.
                    db.update(allGoods);
                    Log.e("Table", "第三个" + middleSn2 + ":" + allGoods.getGoodsNumber());
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }








    /**
     * Subtract-only form of change_MXN_TwoReduce. MNX4 and MNX5 read smallNum, which is set only
     * once the MNX row has been passed.
     */
    private void change_MXN_Two(int num, AllGoods allGoods, String sn, DbUtils db) {
        // A DbException anywhere ends the method, so the sibling update in the switch below is
        // skipped as well.
        try{
            int smallNum = 0;
            for (int a = 0; a < allGoodsesList.size(); a++) {
                if (allGoodsesList.get(a).getGoodsSn().equals(sn)) {
                    allGoods = allGoodsesList.get(a);
                    allGoods.setGoodsNumber(allGoods.getGoodsNumber() - 1);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX")) {
                    allGoods = allGoodsesList.get(a);
                    // sn counts as two MNX, so MNX drops by two. Example: MNX 20 becomes 18, then
                    // MNX4 becomes 18/4 = 4 and MNX5 becomes 18, for those rows that follow MNX.
                    allGoods.setGoodsNumber(allGoods.getGoodsNumber() - 2);
                    smallNum = allGoods.getGoodsNumber();
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());

                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX4")) {
                    allGoods= allGoodsesList.get(a);
                    num=allGoods.getGoodsNumber();
                    allGoods.setGoodsNumber(smallNum/4);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                }else if(allGoodsesList.get(a).getGoodsSn().equals("MNX5")){
                    allGoods= allGoodsesList.get(a);
                    num=allGoods.getGoodsNumber();
                    allGoods.setGoodsNumber(smallNum);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                }
            }

            // MNX2 and MNX1 move together: the sibling of sn also drops by one.
            switch (sn){
                case "MNX2":
                    for ( int a=0;a<allGoodsesList.size();a++){
                        if(allGoodsesList.get(a).getGoodsSn().equals("MNX1")){
                            allGoods=allGoodsesList.get(a);
                            allGoods.setGoodsNumber(allGoods.getGoodsNumber()-1);
                            db.update(allGoods);
                            Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                        }
                    }
                    break;

                case "MNX1":
                    for ( int a=0;a<allGoodsesList.size();a++){
                        if(allGoodsesList.get(a).getGoodsSn().equals("MNX2")){
                            allGoods=allGoodsesList.get(a);
                            allGoods.setGoodsNumber(allGoods.getGoodsNumber()-1);
                            db.update(allGoods);
                            Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                        }
                    }
                    break;



            }
        }catch (DbException e){
            e.printStackTrace();
        }

    }

    /**
     * sn is MNX2 or MNX1, and one unit of it counts as two MNX. smallNum, the new MNX count, is
     * read before the pass, so MNX4 and MNX5 are derived from it whatever the row order.
     */
    private void change_MXN_TwoReduce(int num, AllGoods allGoods, String sn, DbUtils db,boolean reduce) {
        // Stays 0 if there is no MNX row, in which case MNX4 and MNX5 are both written as 0.
        int smallNum = 0;
        int goodsNumber = 0;
        try{
            for (int a = 0; a < allGoodsesList.size(); a++) {
                if (allGoodsesList.get(a).getGoodsSn().equals("MNX")) {
                    // reduce true adds two and false subtracts two. Example: MNX 20 with reduce
                    // false gives smallNum 18.
                    smallNum = allGoodsesList.get(a).getGoodsNumber() + (reduce ? 2 : -2);
                }
            }
            for (int a = 0; a < allGoodsesList.size(); a++) {
                if (allGoodsesList.get(a).getGoodsSn().equals(sn)) {
                    allGoods = allGoodsesList.get(a);
                    goodsNumber = allGoods.getGoodsNumber();
                    if (!reduce) {
                        allGoods.setGoodsNumber(goodsNumber - 1);
                    } else {
                        allGoods.setGoodsNumber(goodsNumber + 1);
                    }
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX")) {
                    allGoods = allGoodsesList.get(a);
                    goodsNumber = allGoods.getGoodsNumber();
                    if (!reduce) {
                        allGoods.setGoodsNumber(goodsNumber - 2);
                    } else {
                        allGoods.setGoodsNumber(goodsNumber + 2);
                    }
                    // This is the same value the pre-pass computed, so rows before and after MNX
                    // agree.
                    smallNum = allGoods.getGoodsNumber();
                    db.update(allGoods);
                    Log.e("Table", "MNX:" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX4")) {
                    allGoods= allGoodsesList.get(a);
                    num=allGoods.getGoodsNumber();
                    if (!reduce) {
                        // MNX4 is set to a quarter of the new MNX count in both directions: 18/4 =
                        // 4.
                        allGoods.setGoodsNumber(smallNum / 4);
                    } else {
                        allGoods.setGoodsNumber(smallNum / 4);

                    }
                    db.update(allGoods);
                    Log.e("Table", "MNX4:" + allGoods.getGoodsNumber());
                }else if(allGoodsesList.get(a).getGoodsSn().equals("MNX5")){
                    allGoods= allGoodsesList.get(a);
                    num=allGoods.getGoodsNumber();
                    // MNX5 is set equal to the new MNX count, which is 18 in the example.
                    allGoods.setGoodsNumber(smallNum);
                    db.update(allGoods);
                    Log.e("Table", "MNX5:" + allGoods.getGoodsNumber());
                }
            }

            // The sibling of sn moves one unit in the same direction. Example: sn MNX2 with MNX2
            // at 10 and MNX1 at 10 and reduce false leaves both at 9. Any other sn changes no
            // sibling.
            switch (sn){
                case "MNX2":
                    for ( int a=0;a<allGoodsesList.size();a++){
                        if(allGoodsesList.get(a).getGoodsSn().equals("MNX1")){
                            allGoods=allGoodsesList.get(a);
                            goodsNumber = allGoods.getGoodsNumber();
                            if (!reduce) {
                                allGoods.setGoodsNumber(goodsNumber - 1);
                            } else {
                                allGoods.setGoodsNumber(goodsNumber + 1);
                            }
                            db.update(allGoods);
                            Log.e("Table", "MNX1:" + allGoods.getGoodsNumber());
                        }
                    }
                    break;

                case "MNX1":
                    for ( int a=0;a<allGoodsesList.size();a++){
                        if(allGoodsesList.get(a).getGoodsSn().equals("MNX2")){
                            allGoods=allGoodsesList.get(a);
                            goodsNumber = allGoods.getGoodsNumber();
                            if (!reduce) {
                                allGoods.setGoodsNumber(goodsNumber - 1);
                            } else {
                                allGoods.setGoodsNumber(goodsNumber + 1);
                            }
                            db.update(allGoods);
                            Log.e("Table", "MNX2:" + allGoods.getGoodsNumber());
                        }
                    }
                    break;



            }
        }catch (DbException e){
            // A failure is only printed, and rows updated before it keep their new counts.
            e.printStackTrace();
        }

    }







    /**
     * Subtract-only form of change_MXN_FourReduce, done in a single pass. MNX5, MNX2 and MNX1 read
     * smallNum, which holds the new MNX count only for rows that come after MNX; rows before it
     * are set to 0. Example in order: MNX 20 becomes 16, MNX5 becomes 16, and MNX2 and MNX1 become
     * 8.
     */
    private void change_MXN_Four(int num, AllGoods allGoods, String sn, DbUtils db) {
        int smallNum = 0;
        try {
            for (int a = 0; a < allGoodsesList.size(); a++) {
                if (allGoodsesList.get(a).getGoodsSn().equals(sn)) {
                    allGoods = allGoodsesList.get(a);
                    allGoods.setGoodsNumber(allGoods.getGoodsNumber() - 1);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX")) {
                    allGoods = allGoodsesList.get(a);
                    allGoods.setGoodsNumber(allGoods.getGoodsNumber() - 4);
                    smallNum = allGoods.getGoodsNumber();
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());

                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX5")) {
                    allGoods = allGoodsesList.get(a);
                    num = allGoods.getGoodsNumber();
                    allGoods.setGoodsNumber(smallNum);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX2")) {
                    allGoods = allGoodsesList.get(a);
                    allGoods.setGoodsNumber(smallNum / 2);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX1")) {
                    allGoods = allGoodsesList.get(a);
                    allGoods.setGoodsNumber(smallNum / 2);
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * sn (MNX4 from justDoIt) counts as four MNX. A pre-pass computes the new MNX count so that
     * rows listed before MNX also get the right value. Unlike change_MXN_TwoReduce, MNX2 and MNX1
     * are rebuilt at half of MNX rather than stepped.
     */
    private void change_MXN_FourReduce(int num, AllGoods allGoods, String sn, DbUtils db,boolean reduce) {
        int smallNum = 0;
        try {
            for (int a = 0; a < allGoodsesList.size(); a++) {
                if (allGoodsesList.get(a).getGoodsSn().equals("MNX")) {
                    // Example: MNX 20 gives smallNum 16 when reduce is false and 24 when it is
                    // true.
                    smallNum = allGoodsesList.get(a).getGoodsNumber() + (reduce ? 4 : -4);
                }
            }
            for (int a = 0; a < allGoodsesList.size(); a++) {
                if (allGoodsesList.get(a).getGoodsSn().equals(sn)) {
                    allGoods = allGoodsesList.get(a);
                    int goodsNumber = allGoods.getGoodsNumber();
                    if (!reduce) {
                        // The sn row itself moves by one, so MNX4 at 5 becomes 4 when reduce is
                        // false.
                        allGoods.setGoodsNumber(goodsNumber - 1);
                    } else {
                        allGoods.setGoodsNumber(goodsNumber + 1);
                    }
                    db.update(allGoods);
                    Log.e("Table", allGoods.getGoodsSn() + ":" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX")) {
                    allGoods = allGoodsesList.get(a);
                    int goodsNumber = allGoods.getGoodsNumber();
                    if (!reduce) {
                        // MNX changes by four in the step's direction, giving the same value the
                        // pre-pass computed.
                        allGoods.setGoodsNumber(goodsNumber - 4);
                    } else {
                        allGoods.setGoodsNumber(goodsNumber + 4);
                    }
                    smallNum = allGoods.getGoodsNumber();
                    db.update(allGoods);
                    Log.e("Table", "MNX:" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX5")) {
                    // MNX5, MNX2 and MNX1 take their values from smallNum, the new MNX count.
                    allGoods = allGoodsesList.get(a);
                    num = allGoods.getGoodsNumber();
                    allGoods.setGoodsNumber(smallNum);
                    db.update(allGoods);
                    Log.e("Table", "MNX5:" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX2")) {
                    allGoods = allGoodsesList.get(a);
                    // Example: a smallNum of 16 gives MNX2 8, MNX1 8 and MNX5 16.
                    allGoods.setGoodsNumber(smallNum / 2);
                    db.update(allGoods);
                    Log.e("Table", "MNX2:" + allGoods.getGoodsNumber());
                } else if (allGoodsesList.get(a).getGoodsSn().equals("MNX1")) {
                    allGoods = allGoodsesList.get(a);
                    allGoods.setGoodsNumber(smallNum / 2);
                    db.update(allGoods);
                    Log.e("Table", "MNX1:" + allGoods.getGoodsNumber());
                }
            }
        } catch (DbException e) {
            // A failure is only printed, and rows updated before it keep their new counts.
            e.printStackTrace();
        }

    }

}
