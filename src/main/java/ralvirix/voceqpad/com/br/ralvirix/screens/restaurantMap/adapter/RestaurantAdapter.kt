/*
 * Builds the pages of a ViewPager carousel, one per RestaurantViewModel in list, each showing an
 * image, name, address and distance plus delivery, voucher and withdraw buttons. instantiateItem
 * inflates a page, wires its button clicks to the optional RestaurantOptionListener, then points
 * the shared lateinit view fields at that page and calls the enable and hide helpers to style its
 * buttons. Because those fields are reassigned for every page, the helpers act on whichever page
 * was instantiated most recently. updateList replaces the contents and, together with
 * getItemPosition, makes the pager rebuild every page.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.AppEnum
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.model.RestaurantViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class RestaurantAdapter(val context: Context,
                        val list: ArrayList<RestaurantViewModel>,
                        val listener: RestaurantOptionListener?): PagerAdapter() {

    /**
     * Resolved once from the constructor context and reused for every page this adapter inflates.
     */
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * These fields point at views of the page most recently built by instantiateItem; until the
     * first page is built they are unset, so calling the helpers earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item_view_restaurant_voucher: LinearLayout
    lateinit var voucherTitle: TextView
    lateinit var deliveryTitle: TextView
    lateinit var withdrawTitle: TextView
    lateinit var voucherBackground: FrameLayout
    lateinit var deliveryBackground: FrameLayout
    lateinit var withdrawBackground: FrameLayout


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.item_view_restaurant, null)
        val model = list[position]

        val image = view.findViewById<ImageView>(R.id.item_view_restaurant_iv_image)

        // The image load only starts when the UIUtil check on the context passes; otherwise the
        // ImageView is left as inflated.
        if (UIUtil(context).contextIsAvailable(context)) {
            context.let {
                Glide.with(context)
                    .load(model.image)
                    .apply(RequestOptions().centerCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(image)
            }
        }

        view.findViewById<TextView>(R.id.item_view_restaurant_tv_name).text = model.name
        view.findViewById<TextView>(R.id.item_view_restaurant_tv_street_address).text = model.addressStreet
        view.findViewById<TextView>(R.id.item_view_restaurant_tv_state_address).text = model.addressState
        view.findViewById<TextView>(R.id.item_view_restaurant_tv_distance).text = model.distance

        // Every button gets a click listener, but a tap reaches the listener only when the
        // matching model flag is true and a listener was supplied; otherwise the tap does nothing.
        view.findViewById<LinearLayout>(R.id.item_view_restaurant_delivery).setOnClickListener {
            if (model.isdeliveryEnabled) {
                listener?.onDeliveryTap(model)
            }
        }

        view.findViewById<LinearLayout>(R.id.item_view_restaurant_voucher).setOnClickListener {
            if (model.isVoucherEnabled) {
                listener?.onVoucherTap(model)
            }
        }

        view.findViewById<LinearLayout>(R.id.item_view_restaurant_withdraw).setOnClickListener {
            if (model.isWithdrawEnabled) {
                listener?.onWithdrawTap(model)
            }
        }

        // These assignments must come before the helper calls below, which style this page only
        // through these fields.
        item_view_restaurant_voucher = view.findViewById(R.id.item_view_restaurant_voucher)
        voucherTitle = view.findViewById(R.id.voucher_title)
        deliveryTitle = view.findViewById(R.id.delivery_title)
        withdrawTitle = view.findViewById(R.id.withdraw_title)
        voucherBackground = view.findViewById(R.id.voucher_background)
        deliveryBackground = view.findViewById(R.id.delivery_background)
        withdrawBackground = view.findViewById(R.id.withdraw_background)

        // The voucher button is shown and styled only when the enum value's text equals "140";
        // otherwise it is set GONE and takes no space, whatever isVoucherEnabled holds.
        if (AppEnum.Giraffas.value.toString() == "140") {
            voucherEnabled(model.isVoucherEnabled)
        } else {
            hideVoucher()
        }
        deliveryEnabled(model.isdeliveryEnabled)
        withdrawEnabled(model.isWithdrawEnabled)




        // The page is added to the container and returned as its own key, which isViewFromObject
        // depends on.
        container.addView(view)

        return view
    }

    /**
     * Enabled applies the withdraw colour and background; disabled applies the shared disabled
     * colour and background, the same pattern deliveryEnabled and voucherEnabled follow.
     */
    fun withdrawEnabled(enabled: Boolean) {
        if (enabled) {
            withdrawTitle.setTextColor(ContextCompat.getColor(context, R.color.restaurant_card_withdraw_color))
            withdrawBackground.setBackgroundResource(R.drawable.bg_withdraw_button)

        } else {
            withdrawTitle.setTextColor(ContextCompat.getColor(context, R.color.restaurant_card_disabled_color))
            withdrawBackground.setBackgroundResource(R.drawable.bg_restaurant_card_disabled_button)
        }
    }

    fun deliveryEnabled(enabled: Boolean) {
        if (enabled) {
            deliveryTitle.setTextColor(ContextCompat.getColor(context, R.color.restaurant_card_delivery_color))
            deliveryBackground.setBackgroundResource(R.drawable.bg_delivery_button)
        } else {
            deliveryTitle.setTextColor(ContextCompat.getColor(context, R.color.restaurant_card_disabled_color))
            deliveryBackground.setBackgroundResource(R.drawable.bg_restaurant_card_disabled_button)
        }
    }

    fun voucherEnabled(enabled: Boolean) {
        // Visibility is set back to VISIBLE before styling, so a voucher view hidden earlier by
        // hideVoucher reappears.
        item_view_restaurant_voucher.visibility = View.VISIBLE
        if (enabled) {
            voucherTitle.setTextColor(ContextCompat.getColor(context, R.color.restaurant_card_voucher_color))
            voucherBackground.setBackgroundResource(R.drawable.bg_voucher_button)
        } else {
            voucherTitle.setTextColor(ContextCompat.getColor(context, R.color.restaurant_card_disabled_color))
            voucherBackground.setBackgroundResource(R.drawable.bg_restaurant_card_disabled_button)
        }
    }

    fun hideVoucher() {
        item_view_restaurant_voucher.visibility = View.GONE
    }


    /**
     * Pages are keyed by the View itself, so the object returned from instantiateItem must be that
     * same inflated view.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount() = list.size

    /**
     * Returning POSITION_NONE makes the ViewPager treat every page as removed after
     * notifyDataSetChanged, so all pages are destroyed and re-instantiated from the new data.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    /**
     * Copies the given items into the adapter's own backing list rather than replacing it, then
     * notifies the pager.
     */
    fun updateList(list: ArrayList<RestaurantViewModel>) {
        this.list.clear()
        this.list.addAll(list)

        this.notifyDataSetChanged()
    }

    /**
     * Each method receives the model of the page whose button was tapped.
     */
    interface RestaurantOptionListener {
        fun onDeliveryTap(restaurant: RestaurantViewModel)
        fun onVoucherTap(restaurant: RestaurantViewModel)
        fun onWithdrawTap(restaurant: RestaurantViewModel)
    }
}
