package `in`.garsadex.lauda

import android.content.Context

/** Syncs the calendar authority the same way, through LaudaSyncWorker. */
class LaudaCalendarSyncAdapter(context: Context, autoInitialize: Boolean) : LaudaSyncAdapter(context, autoInitialize)
