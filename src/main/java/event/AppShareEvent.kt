package event

/**
 * FileName: AppShareEvent
 */

data class AppShareEvent (val type:Int = 0)
