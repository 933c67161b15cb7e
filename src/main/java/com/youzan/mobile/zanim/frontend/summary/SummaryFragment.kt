/*
 * Screen for writing a session summary, with a note and its length counter, the picked categories,
 * and submit and close buttons, hosted inside a parent fragment. onAttach gets a
 * SummaryCategoryPresenter scoped to the parent fragment and seeds it with the selection passed in
 * the arguments or cached in SelectionCache. onViewCreated wires the views and observes the
 * presenter's selection, loading and finish LiveData. Each new selection is written to
 * SelectionCache under the session id, and the category picker receives that entry as its
 * arguments. Submitting clears the entry and asks the presenter to submit, and the finish event
 * dismisses the parent DialogFragment.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.app.Application
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.zanim.R

class SummaryFragment : Fragment() {

    private lateinit var presenter: SummaryCategoryPresenter

    private lateinit var noteEdit: EditText

    private lateinit var counterText: TextView

    private lateinit var categoryPicker: View

    private lateinit var closeBtn: View

    private lateinit var submitBtn: View

    private lateinit var selectedTextView: TextView

    private lateinit var progressBar: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        return inflater.inflate(R.layout.zanim_session_summary, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // presenter is set only when a parent fragment, an activity and arguments are all present,
        // and onViewCreated reads it, so all three are required.
        val parent = parentFragment ?: return
        val activity = activity ?: return
        val args = arguments ?: return
        val consultId = args.getLong("KEY_CONSULT_ID")
        val conversationId = args.getString("KEY_CONVERSATION_ID")
        // Scoped to the parent fragment, so the instance lives on while this fragment is replaced
        // by the picker, as long as the parent lives.
        presenter = ViewModelProviders.of(parent, PresenterFactory(activity.application, consultId, conversationId))
                .get(SummaryCategoryPresenter::class.java)

        val selectBundle = args.getBundle("KEY_CATEGORY")
        if (selectBundle != null) {
            var selectedIds = selectBundle.getLongArray("selectedIds") ?: longArrayOf()
            var selectedNames = selectBundle.getStringArrayList("selectedNames") ?: arrayListOf()
            // Fall back to the selection cached for this session
            if (selectedIds.isEmpty() || selectedNames.isEmpty()) {
                val cachedBundle = SelectionCache.getBundle(presenter.sessionId)
                selectedIds = cachedBundle?.getLongArray("selectedIds") ?: longArrayOf()
                selectedNames = cachedBundle?.getStringArrayList("selectedNames") ?: arrayListOf()
            }
            // Only a selection with both ids and names reaches the presenter. For example, ids
            // present but names empty, with no cache entry, leaves the presenter's selection
            // unchanged.
            if (selectedIds.isNotEmpty() && selectedNames.isNotEmpty()) {
                presenter.saveSelection(selectedIds.toList(), selectedNames)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arg = arguments ?: return
        noteEdit = view.findViewById(R.id.note_edit)
        counterText = view.findViewById(R.id.tv_counter)
        categoryPicker = view.findViewById(R.id.view_pick_category)
        submitBtn = view.findViewById(R.id.btn_submit)
        closeBtn = view.findViewById(R.id.close)
        selectedTextView = view.findViewById(R.id.tv_selected)
        progressBar = view.findViewById(R.id.progressbar)
        noteEdit.addTextChangedListener(NoteTextWatcher())
        // Closing works only when the parent is a DialogFragment; otherwise the click does
        // nothing.
        closeBtn.setOnClickListener { parentFragment?.let { if (it is DialogFragment) it.dismiss() } }
        categoryPicker.setOnClickListener {
            val transaction = fragmentManager ?: return@setOnClickListener
            // Passes the cached selection so the picker starts with the current choices; it is
            // null if no selection has been saved yet.
            val cacheBundle = SelectionCache.getBundle(presenter.sessionId)
            transaction
                    .beginTransaction()
                    .replace(R.id.content, SummaryCategoryFragment().apply { arguments = cacheBundle })
                    .addToBackStack("pick")
                    .commit()
        }
        submitBtn.setOnClickListener {
            // The cache entry is removed before validation, so even a rejected submit clears it;
            // the presenter's LiveData still holds the selection.
            SelectionCache.removeBundle(presenter.sessionId)
            val selection = presenter.getSelection().value?.getLongArray("selectedIds")
            val remark = noteEdit.text.trim().toString()
            // Submitting needs a non-blank note or at least one category. For example, a note of
            // only spaces trims to empty, and with no ids this shows the hint.
            if (TextUtils.isEmpty(remark) && (selection == null || selection.isEmpty())) {
                Toast.makeText(context, R.string.zanim_should_pick_a_category, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // A null selection is sent as an empty list.
            presenter.submitSummary(selection?.toList() ?: arrayListOf(), remark)

        }
        presenter.getSelection().observe(this, Observer<Bundle> {
            if (it == null) return@Observer
            // Every emitted selection is mirrored to SelectionCache, which the picker and the
            // onAttach fallback both read.
            SelectionCache.saveBundle(presenter.sessionId, it)
            selectedTextView.text = TextUtils.join("\n", it.getStringArrayList("selectedNames"))
        })
        presenter.getLoading().observe(this, Observer {
            if (it == null) return@Observer
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
        })
        presenter.getFinishEvent().observe(this, Observer {
            parentFragment?.let { if (it is DialogFragment) it.dismiss() }
        })
        // Restores the remark from the KEY_CATEGORY arguments each time the view is created;
        // setText fires NoteTextWatcher, so the counter matches the restored length.
        noteEdit.setText(arg.getBundle("KEY_CATEGORY")?.getString("remark"))
    }

    /**
     * Passes the consult and conversation ids to the presenter's constructor; any other ViewModel
     * class falls back to the no-argument default.
     */
    private class PresenterFactory(
            private val app: Application,
            private val consultId: Long,
            private val conversationId: String
    ) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>):
                T {
            if (modelClass == SummaryCategoryPresenter::class.java) {
                // The unchecked cast matches because modelClass was just compared with the
                // presenter class.
                return SummaryCategoryPresenter(app, consultId, conversationId) as T
            }
            return super.create(modelClass)
        }
    }

    inner class NoteTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Shows the current length against 100, such as 42/100; the watcher itself does not
            // limit input.
            counterText.text = "${s.length}/100"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }
}
