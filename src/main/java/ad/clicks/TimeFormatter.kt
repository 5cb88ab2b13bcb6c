package ad.clicks

object TimeFormatter {
    /** A duration in ms as HH:mm:ss. */
    fun format(ms: Long): String {
        val s = ms / 1000
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }
}
