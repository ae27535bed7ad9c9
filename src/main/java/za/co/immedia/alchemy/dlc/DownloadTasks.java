/*
 * Runs downloads on one background thread and tracks each by id in a state map that other code can
 * poll. download records QUEUED and submits run. run streams the response into a side file,
 * reporting progress through the Listener on the main looper, then renames the file to its target.
 * cancel and run cooperate through the shared states map: run checks for CANCELLED before starting
 * and at every buffer, and a cancelled run ends without any listener call.
 */
package za.co.immedia.alchemy.dlc;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The downloads, one at a time, each by item id: the file is written beside its final name and moved
 * there once complete. Progress and the outcome are told on the main thread. Both {@code instance}
 * and {@code getInstance()} name the one set of tasks.
 */
public class DownloadTasks {

    /** Told about one download. */
    public interface Listener {
        void onProgress(int percent);

        void onDone(File file);

        void onFailed();
    }

    public static final DownloadTasks instance = new DownloadTasks();

    /**
     * Entries are never removed, so an id keeps its last state, such as DOWNLOADED, FAILED or
     * CANCELLED, until a later download or cancel overwrites it.
     */
    private final Map<String, DownloadState> states = new ConcurrentHashMap<>();
    /**
     * Holds the Future of each queued or running download so cancel can reach it; run removes its
     * own entry when it ends.
     */
    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<>();
    /**
     * One worker thread: a second download stays QUEUED until the one ahead of it ends.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    public static DownloadTasks getInstance() {
        return instance;
    }

    public DownloadState getState(String id) {
        DownloadState state = states.get(id);
        return state == null ? DownloadState.STATELESS : state;
    }

    public boolean isDownloading(String id) {
        DownloadState state = getState(id);
        return state == DownloadState.QUEUED || state == DownloadState.DOWNLOADING;
    }

    public void download(String id, String url, File file, Listener listener) {
        // Set before submit, so getState reports QUEUED at once, even before the worker picks the
        // task up.
        states.put(id, DownloadState.QUEUED);
        tasks.put(id, executor.submit(() -> run(id, url, file, listener)));
    }

    public void cancel(String id) {
        // cancel(true) interrupts a running task and keeps a queued one from starting. The
        // CANCELLED state written below is what run itself checks.
        Future<?> task = tasks.remove(id);
        if (task != null) {
            task.cancel(true);
        }
        // Written even for an id that was never downloaded, which then reads as CANCELLED.
        states.put(id, DownloadState.CANCELLED);
    }

    private void run(String id, String url, File file, Listener listener) {
        // A task cancelled while it waited ends here with no listener call.
        if (getState(id) == DownloadState.CANCELLED) {
            return;
        }
        states.put(id, DownloadState.DOWNLOADING);
        // Bytes go to the target path plus ".part", so the final name appears only once the rename
        // succeeds.
        File part = new File(file.getPath() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // OkHttp gives -1 when the length is unknown; in that case no progress is posted at
            // all.
            long total = body.contentLength();
            long read = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked once per buffer, so a cancel takes effect after at most one more
                    // read of up to 8192 bytes.
                    if (Thread.currentThread().isInterrupted() || getState(id) == DownloadState.CANCELLED) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0) {
                        // The percent is computed in long, so large files don't overflow: 4096 of
                        // 16384 bytes gives 409600 / 16384 = 25. A post goes out after every
                        // buffer, so the listener may get the same percent several times.
                        int percent = (int) (read * 100 / total);
                        main.post(() -> listener.onProgress(percent));
                    }
                }
            }
            // Runs only after both streams have closed, so all bytes are written before the file
            // takes its final name.
            if (!part.renameTo(file)) {
                throw new IOException("can't store " + file);
            }
            states.put(id, DownloadState.DOWNLOADED);
            main.post(() -> listener.onDone(file));
        } catch (IOException e) {
            // Every failure, cancellation included, deletes the partial file.
            part.delete();
            // A cancelled download reports nothing. Any other error, whether HTTP status, I/O or a
            // failed rename, marks the id FAILED and posts onFailed.
            if (getState(id) != DownloadState.CANCELLED) {
                states.put(id, DownloadState.FAILED);
                main.post(listener::onFailed);
            }
        } finally {
            // Runs whether the download finished, failed or was cancelled, so a later cancel finds
            // no Future for this id.
            tasks.remove(id);
        }
    }
}
