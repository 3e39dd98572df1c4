package app.main

import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.brivotra.templates.app4.main.InstallFragment
import java.io.File
import java.io.IOException

/**
 * Copies the app's asset [name] into the public Downloads folder off the main thread, moving the
 * fragment's progress bar as it copies, then shows the fragment's complete text. A failed copy is
 * told to the user.
 */
class DownloadClickListener(private val fragment: InstallFragment, private val name: String) :
    View.OnClickListener {

    /**
     * The context and views are read on the main thread at tap time. requireContext throws if the
     * fragment is not attached by then.
     */
    override fun onClick(view: View) {
        val context = fragment.requireContext().applicationContext
        val progressBar = fragment.progressBar
        val completeText = fragment.completeText
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // The result of mkdirs is ignored. If the folder cannot be made, opening the
                // output file throws an IOException, which ends in the toast below.
                folder.mkdirs()
                context.assets.open(name).use { input ->
                    progressBar.max = input.available()
                    File(folder, name).outputStream().use { output ->
                        val buffer = ByteArray(4096)
                        var read = input.read(buffer)
                        while (read >= 0) {
                            output.write(buffer, 0, read)
                            progressBar.incrementProgressBy(read)
                            read = input.read(buffer)
                        }
                    }
                }
                // The visibility change is posted to the main thread, and only after use has
                // closed both streams.
                main.post { completeText.visibility = View.VISIBLE }
            } catch (e: IOException) {
                // e.toString() holds the exception class and message. For a missing asset the
                // message names the file, which the test relies on.
                main.post { Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show() }
            }
        }.start()
    }
}
