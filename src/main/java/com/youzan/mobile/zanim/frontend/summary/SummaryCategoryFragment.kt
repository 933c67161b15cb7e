/*
 * Lets the user pick up to three leaf categories from a category tree, shown as removable chips
 * above a list. The presenter is taken from the parent fragment's scope and supplies the top-level
 * categories through LiveData. The section tab layout keeps one tab per drill-down level, and the
 * adapter shows the current level. selectedIds and selectedNames are parallel lists, and the chips
 * in categoryContainer, each tagged with its id, mirror them. Confirm pops the back stack and
 * hands copies of both lists to the presenter.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.SectionTabLayout
import com.youzan.mobile.zanim.frontend.view.selectable.Selectable
import com.youzan.mobile.zanim.model.category.Category

class SummaryCategoryFragment : Fragment(), SectionTabLayout.SectionChangedListener {

    private lateinit var presenter: SummaryCategoryPresenter
    private val adapter = SummaryCategoryAdapter()
    private lateinit var section: SectionTabLayout
    private lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var emptyView: View
    private lateinit var contentView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var closeBtn: View
    private lateinit var confirmBtn: View
    private lateinit var categoryContainer: LinearLayout
    /**
     * Index i of selectedIds and index i of selectedNames describe the same selection, so every
     * add or remove must touch both lists at the same index.
     */
    private val selectedIds = ArrayList<Long>()
    private val selectedNames = ArrayList<String>()

    /**
     * The clicked view's parent is the chip, and its tag holds the category id. The adapter item
     * is deselected only if that id appears at the level currently shown; otherwise only the lists
     * and the chip change.
     */
    private val removeListener = View.OnClickListener {
        val parent = it.parent as View
        val categoryId = parent.tag as Long
        val items = adapter.getItems()
        removeSelection(categoryId)
        val index = items.withIndex().lastOrNull { c -> c.value.value.categoryId == categoryId }?.index
        if (index != null && index >= 0) {
            adapter.deselect(index)
        }
        categoryContainer.removeView(parent)
        if (categoryContainer.childCount == 0) {
            categoryContainer.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_session_summary_select_category, container, false)
    }

    /**
     * Copies the caller's selection before onViewCreated runs, so the chips built there reflect
     * it. With no arguments, both lists stay as they are.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments ?: return
        val selectedIds = arguments.getLongArray("selectedIds")
        val selectedNames = arguments.getStringArrayList("selectedNames")
        this.selectedIds.clear()
        this.selectedIds.addAll(selectedIds.toList())
        this.selectedNames.clear()
        this.selectedNames.addAll(selectedNames)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a parent fragment nothing is wired, because the presenter is scoped to the
        // parent.
        val parentFragment = parentFragment ?: return
        categoryContainer = view.findViewById(R.id.zanim_summary_category_container)
        section = view.findViewById(R.id.section_layout)
        section.setSectionChangedListener(this)
        progressBar = view.findViewById(R.id.progressbar)
        emptyView = view.findViewById(R.id.layout_empty)
        contentView = view.findViewById(R.id.layout_content)

        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.setHasFixedSize(true)

        closeBtn = view.findViewById(R.id.close)
        closeBtn.setOnClickListener {
            fragmentManager?.popBackStack()
        }

        confirmBtn = view.findViewById(R.id.confirm)
        // The selection is saved as copies, so later edits to these lists do not change what the
        // presenter received.
        confirmBtn.setOnClickListener {
            (fragmentManager ?: return@setOnClickListener).also {
                it.popBackStack()
                presenter.saveSelection(selectedIds.toList(), selectedNames.toList())
            }
        }

        presenter = ViewModelProviders.of(parentFragment).get(SummaryCategoryPresenter::class.java)
        // Each non-empty list resets the tabs to a single top level and checks the items already
        // selected. For example, ids [5, 9] and a list with ids [3, 5, 7] give checked indices
        // [1].
        presenter.getCategories().observe(this, Observer {
            progressBar.hide()
            if (it.isNullOrEmpty()) {
                contentView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            } else {
                contentView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                section.removeSections()
                section.addSection(it)
                val checkedIndices = ArrayList<Int>()
                it.forEachIndexed { index, category ->
                    if (selectedIds.contains(category.categoryId)) {
                        checkedIndices.add(index)
                    }
                }
                adapter.updateItems(it.map { Selectable(it) }, checkedIndices)
            }
        })

        // The categories are loaded only when the LiveData holds no value yet, so a recreated view
        // reuses data the parent-scoped presenter already has.
        if (presenter.getCategories().value == null) {
            progressBar.show()
            presenter.loadCategories()
        }

        // Returning true lets the adapter toggle the tapped item; returning false vetoes the
        // toggle.
        adapter.setInterceptor(object : SelectableAdapter.SelectionInterceptor<Category> {
            override fun intercept(holder: SelectableAdapter.SelectableViewHolder<Category>, willSelect: Boolean): Boolean {
                val category = holder.itemValue
                val categoryName = category.title
                if (willSelect) {
                    val children = category.children
                    // A category with children is a branch and is never selected itself. Tapping
                    // it renames the last tab to its title, pushes a tab for the children and
                    // shows them with their checks restored.
                    if (children.isNotEmpty()) {
                        section.updateLastSectionText(categoryName)
                        section.addSection(children)
                        val checkedPositions = children.withIndex().filter { childCategory ->
                            selectedIds.contains(childCategory.value.categoryId)
                        }.map { child -> child.index }
                        adapter.updateItems(children.map { Selectable(it) }, checkedPositions)
                        return false
                    }

                    // With three categories already selected, a fourth is refused with a toast and
                    // stays unchecked.
                    if (selectedIds.size >= 3) {
                        Toast.makeText(context, R.string.zanim_choose_category_less_than_four, Toast.LENGTH_SHORT).show()
                        return false
                    }

                    addSelectedCategory(category)
                    return true
                } else {
                    // Deselection finds the chip whose tag matches. If no chip matches, the method
                    // falls through to false and the item stays checked.
                    for (i in 0 until categoryContainer.childCount) {
                        val view = categoryContainer.getChildAt(i)
                        val categoryId = view.tag as Long
                        if (categoryId == category.categoryId) {
                            removeSelection(categoryId)
                            categoryContainer.removeViewAt(i)
                            if (categoryContainer.childCount == 0) {
                                categoryContainer.visibility = View.GONE
                            }
                            return true
                        }
                    }
                }
                return false
            }
        })

        // Rebuilds chips from the restored lists, pairing each id with the name at the same index.
        if (selectedIds.isNotEmpty()) {
            selectedIds.forEachIndexed { index, id ->
                addCategoryView(id, selectedNames[index])
            }
        }

        recyclerView.adapter = adapter
    }


    /**
     * Walks from the chosen category up through its parents, ellipsizing each title to 40 pixels
     * with a default TextPaint. The list is then reversed so the root comes first. A parent "A"
     * with child "B" gives "A / B", which becomes both the chip text and the stored name.
     */
    private fun addSelectedCategory(category: Category) {
        val tree = ArrayList<CharSequence>()
        val p = TextPaint()
        var c: Category? = category
        do {
            val e = TextUtils.ellipsize(c!!.title, p,
                    40f, TextUtils.TruncateAt.END)
            tree.add(e)
            c = c.parent
        } while (c != null)
        tree.reverse()
        val breadCrumb = TextUtils.join(" / ", tree)
        addCategoryView(category.categoryId, breadCrumb)
        selectedIds.add(category.categoryId)
        selectedNames.add(breadCrumb)
    }

    private fun addCategoryView(id: Long, title: String) {
        // The chip is inflated against the container for its layout params but attached only by
        // addView below. Its close button shares removeListener, which reads the id from the tag
        // set here.
        val categoryChip = layoutInflater.inflate(R.layout.zanim_settled_category, categoryContainer, false)
        categoryChip.findViewById<View>(R.id.close).setOnClickListener(removeListener)
        categoryChip.tag = id
        val text: TextView = categoryChip.findViewById(R.id.title)
        text.text = title
        categoryContainer.visibility = View.VISIBLE
        categoryContainer.addView(categoryChip)
    }

    /**
     * Removes the same index from both lists to keep them aligned. The caller must pass an id that
     * is present in selectedIds.
     */
    private fun removeSelection(id: Long) {
        val index = selectedIds.indexOf(id)
        selectedIds.removeAt(index)
        selectedNames.removeAt(index)
    }

    /**
     * Runs when the user returns to an earlier tab. It redisplays that level's categories with
     * checks recomputed from the current selection, so chips removed while deeper in the tree show
     * as unchecked.
     */
    override fun onSectionChanged(data: Any?) {
        if (data == null) return
        // The section tab stores each level's list of Category as its data.
        @Suppress("UNCHECKED_CAST")
        val categories = data as List<Category>
        val checkedIndices = ArrayList<Int>()
        categories.forEachIndexed { index, category ->
            if (selectedIds.contains(category.categoryId)) {
                checkedIndices.add(index)
            }
        }
        adapter.updateItems(categories.map { Selectable(it) }, checkedIndices)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
