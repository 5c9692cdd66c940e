/*
 * Extension helpers on AppCompatActivity for click wiring, starting activities with Serializable
 * extras, toolbar setup, opening a URI and swapping fragments. Fragment transactions use
 * `commitAllowingStateLoss`, so they do not throw after the state is saved, but the change can be
 * lost if the activity is later restored.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import ralvirix.voceqpad.com.br.ralvirix.R

fun AppCompatActivity.onClick(viewId: Int, onClick: (v: View) -> Unit) {
    findViewById<View>(viewId).setOnClickListener { onClick.invoke(it) }
}

/**
 * The reified `T` supplies the target activity class; with `clear` set, CLEAR_TASK plus NEW_TASK
 * clear the current task, so the new activity becomes its root.
 */
inline fun <reified T> AppCompatActivity.startWithData(name: String, model: java.io.Serializable, clear: Boolean = false) {
    startActivity(Intent(this, T::class.java).also {
        it.putExtra(name, model)
        if (clear) it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    })
}

inline fun <reified T> AppCompatActivity.startWithData(name: String, model: java.io.Serializable, name2: String, model2: java.io.Serializable, clear: Boolean = false) {
    startActivity(Intent(this, T::class.java).also {
        it.putExtra(name, model)
        it.putExtra(name2, model2)
        if (clear) it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    })
}

/**
 * A null title keeps the current title; the returned bar is asserted non-null after
 * `setSupportActionBar`.
 */
fun AppCompatActivity.setupToolbar(viewId: Int, title: String? = null, upNavigation: Boolean = false): androidx.appcompat.app.ActionBar {
    setSupportActionBar(findViewById(viewId))
    if (title != null) supportActionBar?.title = title
    supportActionBar?.setDisplayHomeAsUpEnabled(upNavigation)
    return supportActionBar!!
}

/**
 * With a null fragment, an empty transaction is still committed.
 */
fun AppCompatActivity.addFrament(layoutId: Int, fragment: Fragment?) {
        supportFragmentManager.beginTransaction().apply {
            if (fragment != null)
                add(layoutId, fragment)
        }.commitAllowingStateLoss()
    }

fun AppCompatActivity.openLink(link: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(link)
    startActivity(intent)
}

fun AppCompatActivity.replaceFragment(layoutId: Int, fragment: Fragment, clearStack: Boolean = false) {
    if (clearStack) {
        // Each iteration queues one pop; for example, with 3 entries, three pops are queued ahead
        // of the replace below, leaving only the new entry on the stack.
        for (i in 0.until(supportFragmentManager.backStackEntryCount)) {
            supportFragmentManager.popBackStack()
        }
    }
    supportFragmentManager.beginTransaction().apply {
        // The same fade pair is used for the forward change and for its reversal on back.
        setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
        replace(layoutId, fragment)
        addToBackStack(null)
    }.commitAllowingStateLoss()
}

fun AppCompatActivity.replaceFragmentNoStack(layoutId: Int, fragment: Fragment) {
    // The activity's launch extras become the fragment's arguments, replacing any it already had;
    // no back-stack entry is added, so Back does not undo this swap.
    fragment.arguments = intent.extras
    supportFragmentManager.beginTransaction().apply {
        setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
        replace(layoutId, fragment)
    }.commitAllowingStateLoss()
}
