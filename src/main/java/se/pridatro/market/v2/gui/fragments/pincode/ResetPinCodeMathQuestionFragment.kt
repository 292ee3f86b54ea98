/*
 * Shows a multiplication question in the PIN-reset flow and checks the typed answer. newQuestion
 * draws the operands and stores their product in expectedAnswer, and the OK handler compares that
 * product with the input. A correct answer sets zoneService.pinCode to null and moves on with
 * showFragment. Cancel reports back through listener.resetCanceled.
 */
package se.pridatro.market.v2.gui.fragments.pincode

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import java.util.Random

import javax.inject.Inject

import se.pridatro.market.core.R
import se.pridatro.market.v2.services.zones.ZoneService

/**
 * Asks a multiplication a child is not expected to know. The right answer clears the zone PIN and
 * shows the finished step; a wrong one is refused with a new question.
 */
class ResetPinCodeMathQuestionFragment : ResetPinCodeBaseFragment() {
    @field:Inject
    lateinit var zoneService: ZoneService

    lateinit var titleView: TextView
    lateinit var questionView: TextView
    lateinit var answerInput: EditText
    lateinit var errorView: TextView
    lateinit var okButton: Button
    lateinit var cancelButton: Button

    private val random = Random()
    private var expectedAnswer = 0

    override fun onCreate(view: View?) {
        titleView = view!!.findViewById(R.id.title)
        questionView = view.findViewById(R.id.description)
        answerInput = view.findViewById(R.id.answer)
        errorView = view.findViewById(R.id.answer_error)
        okButton = view.findViewById(R.id.positiveButton)
        cancelButton = view.findViewById(R.id.negativeButton)

        titleView.setText(R.string.Reset_PIN_Code)
        newQuestion()

        cancelButton.setOnClickListener { listener.resetCanceled() }

        okButton.setOnClickListener {
            // The check compares text after trimming, so an answer that is numerically right but
            // written differently fails: for 12 × 3, "036" is refused while " 36 " passes.
            if (answerInput.text.toString().trim() == expectedAnswer.toString()) {
                zoneService.pinCode = null
                showFragment(ResetPinCodeFinishedFragment())
            } else {
                errorView.setText(R.string.wrong_answer)
                newQuestion()
            }
        }
    }

    private fun newQuestion() {
        // nextInt's bound is exclusive, so a runs 12..99 and b runs 3..9, and answers range from
        // 36 to 891; for example a = 47 and b = 6 expect 282.
        val a = 12 + random.nextInt(88)
        val b = 3 + random.nextInt(7)
        expectedAnswer = a * b
        questionView.text = getString(R.string.math_question, a, b)
        // Clearing the input means a refused answer must be typed again from scratch for the new
        // question.
        answerInput.setText("")
    }

    override fun getLayoutId(): Int = R.layout.fragment_reset_pin_code_math_question
}
