/*
 * A static screen: onCreate only inflates activity_fidelidade_boost_info and sets its toolbar with
 * an up arrow, and all the content comes from that layout.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade_boost_info

import android.os.Bundle
import android.view.MenuItem

import kotlinx.android.synthetic.main.activity_fidelidade_boost_info.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

/**
 * How the loyalty programme works: seals, levels and their boosts.
 */
class FidelidadeBoostInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fidelidade_boost_info)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The up arrow calls onBackPressed and then still hands the item to super, returning super's
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
