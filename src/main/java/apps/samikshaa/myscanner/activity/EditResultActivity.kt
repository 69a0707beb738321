/*
 * A one-field editor: the caller's text fills the EditText once, and the Done button's listener
 * reads the current text back out and closes the screen.
 */
package apps.samikshaa.myscanner.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import apps.samikshaa.myscanner.R

/**
 * Edits the text given as "result_text"; Done returns it as "return_result_text" with RESULT_OK,
 * Back returns nothing (RESULT_CANCELED).
 */
class EditResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_result)
        val editText = findViewById<EditText>(R.id.etEditResult)
        // Only on first creation. After a rotation the EditText restores the user's edits itself,
        // and reloading the extra would overwrite them.
        if (savedInstanceState == null) {
            // A missing extra gives an empty field rather than null.
            editText.setText(intent.getStringExtra("result_text") ?: "")
        }
        findViewById<Button>(R.id.btnDoneEditResult).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("return_result_text", editText.text.toString()))
            finish()
        }
    }
}
