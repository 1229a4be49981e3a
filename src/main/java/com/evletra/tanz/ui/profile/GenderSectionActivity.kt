/*
 * Shows a two-option gender picker panel over an empty layout and closes the activity with
 * RESULT_OK when the user confirms or cancels. Tapping an option highlights its row, clears the
 * other row and records 1 or 2 as the choice. The activity finishes without a transition
 * animation.
 */
package com.evletra.tanz.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.databinding.GenderSectionBinding
import com.evletra.tanz.R
import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.base.TanzActivity

class GenderSectionActivity : TanzActivity() {

    private lateinit var showPanel: BasePanel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tanz_layout_activity_empty)
    }

    override fun onResume() {
        super.onResume()
        // Builds and shows the panel on the first resume only; it stays up while the screen is
        // paused.
        if (!::showPanel.isInitialized) showGenderPanel()
    }

    private fun returnGender(gender: Int) {
        val intent = Intent()
        intent.putExtra("gender", gender)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showGenderPanel() {
        // Starts at 1 to match option 1, so confirming without a tap passes 1.
        var checked = 1
        val binding = GenderSectionBinding.inflate(layoutInflater)
        val basePanel = BasePanel(this)
        showPanel = basePanel
        basePanel.setContent(binding.root) { _, _ ->
            binding.btnCancel.setOnClickListener {
                // Cancel passes 0 to returnGender, which still finishes with RESULT_OK.
                returnGender(0)
            }
            binding.genderOption1.setOnClickListener {
                binding.genderOption1.setBackgroundResource(R.color.tanz_color_F6F6FA)
                binding.genderOption2.setBackgroundResource(R.color.transparent)
                checked = 1
            }
            binding.genderOption2.setOnClickListener {
                binding.genderOption2.setBackgroundResource(R.color.tanz_color_F6F6FA)
                binding.genderOption1.setBackgroundResource(R.color.transparent)
                checked = 2
            }
            binding.btnConfirm.setOnClickListener {
                returnGender(checked)
            }
        }
        // Because the panel is not cancelable, only the cancel and confirm buttons close it.
        showPanel.setCancelable(false).show()
    }

    override fun finish() {
        super.finish()
        // Zero animation ids make the activity close with no exit transition.
        overridePendingTransition(0, 0)
    }
}
