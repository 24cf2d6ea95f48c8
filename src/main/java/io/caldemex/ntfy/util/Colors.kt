/*
 * Picks the notification icon color resource, the lighter teal when the context's dark theme is
 * on.
 */
package io.caldemex.ntfy.util

import android.content.Context

import yy.team.cht.R

abstract class Colors {

    companion object{
        fun notificationIcon(context: Context) : Int {
            return if(context.isDarkThemeOn()) {
                R.color.teal_light
            }else{
                R.color.teal
            }
        }
    }

}
