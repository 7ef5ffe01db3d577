// Small working replacement for androidfactory's DownloadProgressView (not served here): a bar that
// follows one download in the system DownloadManager and reports how it ended.
package com.ayz4sci.androidfactory;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DownloadProgressView extends ProgressBar {
    private static final long POLL_MILLIS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface DownloadStatusListener {
        void downloadSuccessful();

        void downloadFailed(int reason);

        void downloadCancelled();
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void show(final long downloadId, final DownloadStatusListener listener) {
        final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        setProgress(0);
        setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                try {
                    if (!cursor.moveToFirst()) {
                        setVisibility(GONE);
                        listener.downloadCancelled();
                        return;
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        setVisibility(GONE);
                        listener.downloadSuccessful();
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        setVisibility(GONE);
                        listener.downloadFailed(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    } else {
                        long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        if (total > 0) {
                            setProgress((int) (getMax() * cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) / total));
                        }
                        handler.postDelayed(this, POLL_MILLIS);
                    }
                } finally {
                    cursor.close();
                }
            }
        });
    }
}
