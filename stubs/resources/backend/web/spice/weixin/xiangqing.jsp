<!DOCTYPE html>
<!-- Ordering-instructions page of the backend replacement (stubs/java/backend/SpiceServer.java). -->
<html>
<head>
<meta charset="UTF-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>订餐须知</title>
<style>
body { font-family: sans-serif; margin: 16px; color: #333; }
h3 { color: #e0312d; }
li { margin: 6px 0; }
button { width: 45%; padding: 10px; margin: 8px 2%; border: 0; border-radius: 4px; color: #fff; background: #e0312d; }
</style>
</head>
<body>
<h3>订餐须知</h3>
<ol>
<li>下单前请先选择收货地址，系统会根据地址为您匹配最近的门店。</li>
<li>商品价格以下单时页面显示为准，订单满免配送费金额后免收配送费，否则收取配送费20元。</li>
<li>请在配送时间内选择送达时段，非当天送达的订单可享受优惠。</li>
<li>支持货到付款（现金、POS刷卡）和在线支付（微信、支付宝）。</li>
<li>订单未确认前可以取消，红包和库存将退回。</li>
</ol>
<button id="call" onclick="window.Android.call()">拨打客服电话</button>
<button id="order" onclick="window.Android.startOrder()">开始点餐</button>
</body>
</html>
