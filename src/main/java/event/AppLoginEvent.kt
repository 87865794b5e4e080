package event

/**
 * FileName: AppLoginEvent
 */

data class AppLoginEvent(val type:Int = 0)
