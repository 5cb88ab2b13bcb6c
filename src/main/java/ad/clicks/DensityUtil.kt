/*
 * Converts dp to pixels, rounded: 10 dp at density 1.5 is 15.
 */
package ad.clicks

import android.content.Context

object DensityUtil {
    fun dpToPx(ctx: Context, dp: Float): Int = (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
}
