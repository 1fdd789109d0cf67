/*
 * Wraps a list row layout as a RecyclerView holder and exposes its login button to whoever binds
 * the row.
 */
package app.map

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ListBinding

class LoginPromptViewHolder(binding: ListBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    val loginButton: Button = binding.btnLogIn as Button
    
}
