package event

// 支付
data class AppPayEvent (val type:Int = 0)
