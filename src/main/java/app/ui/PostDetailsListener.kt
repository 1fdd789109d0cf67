/*
 * Handles a finished task that carries post details. If the result converts to a SocialPost, a
 * main-thread coroutine in the fragment's lifecycle scope shows it with the given action;
 * otherwise the listener logs the failure and shows a long toast.
 */
package app.ui

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.photoweather.features.social.model.SocialPost

class PostDetailsListener(
    val fragment: HomeFragment2,
    val action: Int,
) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        // Stays true on task failure, a null result, a failed conversion or any exception, and
        // each of these ends in the toast.
        var post = true
        if (task.isSuccessful) {
            try {
                val result = task.result as ba.i_2?
                (result?.g(SocialPost::class.java) as SocialPost?)?.also {
                    post = false
                    fragment.lifecycleScope.launch(Dispatchers.Main, block = PostDialogCoroutine(fragment, it, action, null))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (post) {
            Log.d("PushResponse", "Possible error on post details", task.exception)
            fragment.getContext()?.getApplicationContext()?.let {
                // The toast is shown only while the fragment still has a context, and it uses the
                // application context.
                Toast.makeText(it, 2131952568, 1).show()
            }
        }
    }
}
