/*
 * Hosts a ViewPager2 of retrospective pages built from the RetroLaGuapaResponse passed under
 * "RETRO". Swiping is turned off, so pages change only when a fragment asks through onScrollPager.
 * Each fragment reports to RetroAdapter, which forwards events here. onShare renders the given
 * layout into a bitmap, saves it to the media store and opens a share chooser, and onFechar closes
 * the screen.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout

import androidx.viewpager2.widget.ViewPager2

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.adapter.RetroAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro1Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro2Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro3Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro4Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro5Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro6Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro7Fragment

class RetroLaGuapaActivity : BaseActivity(), RetroAdapter.OnRetroLaGuapa, Retro1Fragment.OnRetroLaGuapa,
    Retro2Fragment.OnRetroLaGuapa, Retro3Fragment.OnRetroLaGuapa, Retro4Fragment.OnRetroLaGuapa,
    Retro5Fragment.OnRetroLaGuapa, Retro6Fragment.OnRetroLaGuapa, Retro7Fragment.OnRetroLaGuapa {

    /**
     * Null until onCreate reads the extra. setup requires a non-null value.
     */
    private var retro: RetroLaGuapaResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retro_la_guapa)

        // If the extra is absent, retro stays null and setup's !! throws. An extra of another type
        // throws ClassCastException at the cast.
        if (intent.hasExtra("RETRO")) retro = intent?.getSerializableExtra("RETRO") as RetroLaGuapaResponse

        setup()
    }

    private fun setup() {
        // Page changes can then only come from onScrollPager.
        findViewById<ViewPager2>(R.id.pager_retro).isUserInputEnabled = false
        // This activity is passed as the listener, so adapter callbacks end up in the overrides
        // below.
        findViewById<ViewPager2>(R.id.pager_retro).adapter = RetroAdapter(this, this, retro!!)
    }

    /*--------------------------------------------------------------------------------------------*
     | OnRetroLaGuapa_Adapter
     *--------------------------------------------------------------------------------------------*/
    override fun onScrollPager(page: Int) { findViewById<ViewPager2>(R.id.pager_retro).currentItem = page }

    /**
     * Captures the layout exactly as it is drawn at that moment.
     */
    override fun onShare(relative: RelativeLayout) {
        val bitmap = screenShot(relative)
        share(bitmap)
    }

    /**
     * Finishing the activity closes the whole pager.
     */
    override fun onFechar() { finish() }

    /*--------------------------------------------------------------------------------------------*
     | METHODS
     *--------------------------------------------------------------------------------------------*/
    private fun screenShot(view: View): Bitmap {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        // At 1080x1920, ARGB_8888 uses 4 bytes per pixel: 1080*1920*4 = 8,294,400 bytes.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Draws the view and its children into a canvas backed by the bitmap.
        view.draw(Canvas(bitmap))
        return bitmap
    }

    private fun share(bitmap: Bitmap) {
        // Each share inserts a new image into the media store. The returned URI string is what the
        // receiving app reads via EXTRA_STREAM; when the insert fails there is nothing to share.
        val path = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "title", null) ?: return
        val uri = Uri.parse(path)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_SUBJECT, "Star App")
        intent.putExtra(Intent.EXTRA_TEXT, "")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // The chooser makes the user pick the target app on every share.
        startActivity(Intent.createChooser(intent, "hello hello"))
    }
}
