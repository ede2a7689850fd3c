/*
 * Runs the form for creating or editing a sell listing in the market: a category picked from a
 * bottom dialog filled by a fetched category list, deal-method checkboxes, text fields, and a
 * horizontal photo list that mixes existing server photos with newly picked local ones. The mode
 * and, for editing, the item and its photos arrive as JSON in the arguments built by the companion
 * factories. Submitting validates the form and calls addOrEditItem, and each success step triggers
 * the next: deleteImageFile removes photos the user dropped, uploadImageFiles collects the new
 * local photos, and uploadImageFile sends them one at a time before the host activity finishes.
 * createAdd stays disabled while this chain runs and is re-enabled by each failure branch.
 */
package com.lorraren.atloves.ui.pages.buysell.createItem

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.constants.market.DealType
import com.lorraren.atloves.constants.market.MarketType
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.data2.LocalPhotoData
import com.lorraren.atloves.data2.MarketPhotoData
import com.lorraren.atloves.manager2.MarketApiManager
import com.lorraren.atloves.model.UploadImageHelper
import com.lorraren.atloves.rest.entity.buysell.BuyItemApiEntity
import com.lorraren.atloves.rest.entity.buysell.BuysellCategoryApiEntity
import com.lorraren.atloves.rest.entity.buysell.MarketPhotoApiEntity
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.rest.model.MarketRestCallback
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.ImageViewActivity
import com.lorraren.atloves.ui.dialog.AppBottomDialog
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class MarketItemAddFragment : BaseFragment() {

    companion object {
        private const val TAG = "MarketItemAddFragment"

        /**
         * Arguments key for the mode int that onViewCreated reads back.
         */
        private const val BUNDLE_MODE = "bundleProfileBasicMode"

        private const val MODE_CREATE = 0
        private const val MODE_UPDATE = 1

        /**
         * The bundle carries only the mode, so onViewCreated takes the create branch and never
         * touches editItem or editPhotoList.
         */
        fun createNewMode(): MarketItemAddFragment {
            return create(MODE_CREATE, Bundle())
        }

        private const val BUNDLE_EDIT_ITEM_DATA = "bundle.market.item.edit.data"
        private const val BUNDLE_EDIT_ITEM_PHOTO = "bundle.market.item.edit.photo"

        /**
         * Expects a bundle from createUpdateBundle; create writes the mode key into this same
         * bundle, so the caller's instance becomes the fragment's arguments.
         */
        fun createUpdateMode(bundle: Bundle): MarketItemAddFragment {

            return create(MODE_UPDATE, bundle)
        }

        /**
         * Both values are stored as Gson JSON strings under the keys that the MODE_UPDATE branch
         * of onViewCreated parses back.
         */
        fun createUpdateBundle(info: BuyItemApiEntity, photoList: ArrayList<MarketPhotoApiEntity>): Bundle {
            val bundle = Bundle()
            bundle.putString(BUNDLE_EDIT_ITEM_DATA, Gson().toJson(info))
            bundle.putString(BUNDLE_EDIT_ITEM_PHOTO, Gson().toJson(photoList))

            return bundle
        }

        private fun create(mode: Int, bundle: Bundle): MarketItemAddFragment {

            val fragment = MarketItemAddFragment()

            bundle.putInt(BUNDLE_MODE, mode)

            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var createCategory: TextView
    private lateinit var createDealmethodDelivery: CheckBox
    private lateinit var createDealmethodDirect: CheckBox
    private lateinit var createTitle: TextView
    private lateinit var createPrice: EditText
    private lateinit var createPriceText: TextView
    private lateinit var createPicList: RecyclerView
    private lateinit var createContent: EditText
    private lateinit var createUrl: TextView
    private lateinit var createAgree: CheckBox
    private lateinit var createAgreeView: TextView
    private lateinit var createAdd: TextView

    private lateinit var photoListAdapter: MarketItemAddPhotoListAdapter

    private var mode = MODE_CREATE

    /**
     * categoryList and categoryItems are parallel: categoryItems[i] is the display name of
     * categoryList[i], and selectedCategoryIndex indexes both, with -1 meaning nothing is
     * selected.
     */
    private var categoryList = ArrayList<BuysellCategoryApiEntity>()
    private var categoryItems = ArrayList<String>()

    var selectedCategoryIndex = -1

    /**
     * Assigned only in update mode; reading either lateinit field in create mode throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var editItem: BuyItemApiEntity
    private lateinit var editPhotoList: ArrayList<MarketPhotoApiEntity>
    /**
     * Server photos the user removed from the list; their ids are sent for deletion only after the
     * item save succeeds.
     */
    private var editDeletedPhotoList = ArrayList<MarketPhotoData>()

    /**
     * Local photos still to send, consumed from the front by uploadImageFile.
     */
    private var waitUploadPhotoList = ArrayList<LocalPhotoData>()

    /**
     * Local photos already sent; it is kept across submit attempts, so a retry after a failed
     * upload skips these (matched with equals through the in check).
     */
    private val uploadedPhotoList = ArrayList<LocalPhotoData>()

    /**
     * The notNull delegate throws IllegalStateException if this is read before assignment;
     * setupEditMode or the save response sets it before deletion or upload reads it.
     */
    private var marketItemIdx by Delegates.notNull<Long>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.p_market_item_add, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createCategory = view.findViewById(R.id.p_buysell_create_category)
        createDealmethodDelivery = view.findViewById(R.id.p_buysell_create_dealmethod_delivery)
        createDealmethodDirect = view.findViewById(R.id.p_buysell_create_dealmethod_direct)
        createTitle = view.findViewById(R.id.p_buysell_create_title)
        createPriceText = view.findViewById(R.id.p_buysell_create_price_text)
        createPrice = view.findViewById(R.id.p_buysell_create_price)
        createPicList = view.findViewById(R.id.p_buysell_create_pic_list)
        createContent = view.findViewById(R.id.p_buysell_create_content)
        createUrl = view.findViewById(R.id.p_buysell_create_url)
        createAgree = view.findViewById(R.id.p_buysell_create_agree)
        createAgreeView = view.findViewById(R.id.p_buysell_create_agree_view)
        createAdd = view.findViewById(R.id.p_buysell_create_add)

        // Fetched as soon as the views exist so the dialog can usually open on the first tap.
        getCategory()

        // Tapping while the list is still empty requests the categories again.
        createCategory.setOnClickListener {

            if (categoryItems.isNotEmpty()) {

                // The dialog position indexes categoryItems, and because the lists are parallel it
                // also selects categoryList[position] for addItem.
                AppBottomDialog(getString(R.string.text_buysell_category_select_label), categoryItems,
                    object : AppBottomDialog.OnSelectItemListener {

                        override fun onSelect(position: Int, text: String) {
                            selectedCategoryIndex = position

                            setCategoryList()
                        }
                    }, null)
                    .show(childFragmentManager, "category")
            }
            else {
                getCategory()
            }
        }

        createAdd.setOnClickListener {
            addItem()
        }

        photoListAdapter = MarketItemAddPhotoListAdapter(requireContext())
        photoListAdapter.apply {
            editMode = true
            setOnItemClickListener(object : MarketItemAddPhotoListAdapter.OnItemClickListener {
                override fun onClickItem(itemType: ItemType?, position: Int) {
                    // editMode is set to true just above and nothing in this fragment sets it
                    // false, so the branch that opens ImageViewActivity runs only if editMode is
                    // changed from outside.
                    if (photoListAdapter.editMode) {
                        //edit mode
                        if (itemType == null) {
                            addLocalPhoto()

                        } else {
                            AlertDialog.Builder(context!!)
                                .setTitle(R.string.text_alret)
                                .setMessage("선택된 사진을 삭제 하시겠습니까?")
                                .setPositiveButton(android.R.string.yes) { _, _ ->

                                    remove(position)
                                    notifyDataSetChanged()

                                    // Only server photos need a delete request; a removed local
                                    // photo simply leaves the adapter and so is never collected
                                    // for upload.
                                    if (itemType is MarketPhotoData) {
                                        editDeletedPhotoList.add(itemType)
                                    }
                                }
                                .setNegativeButton(android.R.string.no, null)
                                .show()
                        }
                    } else {
                        if (itemType != null) {
                            if (itemType is MarketPhotoData) {
                                ImageViewActivity.launcher(activity!!, itemType.PhotoUrl)
                            }
                            else if (itemType is LocalPhotoData) {
                                ImageViewActivity.launcher(activity!!, itemType.filePath)
                            }
                        }
                    }
                }
            })
        }
        createPicList.adapter = photoListAdapter
        createPicList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        createAgreeView.setOnClickListener {
            AdapterActivity.launcheBoardDetail(activity, 257)
        }

        createPrice.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start:Int, before:Int, count:Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start:Int, before:Int, count:Int) {
                // Reads the whole current text rather than the changed range, so the Hangul
                // reading below the price is rebuilt on every edit.
                createPriceText.text = convertHangul(createPrice.editableText.toString())
            }
        })

        // Missing arguments or a missing mode key give -1, which closes the host activity instead
        // of showing an unusable form.
        mode = arguments?.getInt(BUNDLE_MODE, -1) ?: -1
        when (mode) {
            MODE_CREATE -> {
                setToolbarTitle("사고팔기 - 등록")

                createAdd.setText(R.string.text_buysell_deal_add_done)
            }

            MODE_UPDATE -> {
                setToolbarTitle("사고팔기 - 수정")

                createAdd.setText(R.string.text_buysell_deal_add_edit_done)

                // Parses the JSON written by createUpdateBundle; the TypeToken keeps the element
                // type of the generic list for Gson.
                editItem = Gson().fromJson(arguments?.getString(BUNDLE_EDIT_ITEM_DATA), BuyItemApiEntity::class.java)
                editPhotoList = Gson().fromJson(
                    arguments?.getString(BUNDLE_EDIT_ITEM_PHOTO),
                    object : TypeToken<List<MarketPhotoApiEntity?>>() {}.type)

                // Categories may not be loaded yet, so the category may stay unselected here; the
                // category callback selects it once the list arrives.
                setupEditMode()

                Timber.v("""${editItem.dealTitle}, ${editPhotoList.size}""")
            }

            -1 -> {
                activity?.finish()
            }
        }
    }

    private fun getCategory() {
        MarketApiManager.getCategory(object: Callback<MarketRestCallback.ItemCategoryCallback> {

            // Both lists are cleared and rebuilt together, so a repeated fetch from the category
            // tap does not duplicate entries and the lists stay the same length.
            override fun success(categoryItemCallback: MarketRestCallback.ItemCategoryCallback?, response: Response?) {
                categoryItemCallback?.let {

                    categoryList.clear()
                    categoryItems.clear()

                    it.jsonData.forEach { item ->
                        categoryList.add(item)
                        // A null name becomes an empty string so every category still keeps a
                        // matching display entry.
                        categoryItems.add(item.categoryName ?: "")
                    }

                    // Selects the category matching editItem.categoryIdx without touching the
                    // other fields or the photo list.
                    if (mode == MODE_UPDATE) {
                        selectEditCategory()
                    }

                } ?: run {
                    Timber.e("data is null")
                }
            }

            // After a failure on the first fetch the lists stay empty, so the next tap on the
            // category field fetches again.
            override fun failure(error: RetrofitError?) {
                Timber.e(error)
                showToast(error?.message)
            }
        })
    }

    /**
     * Shows the hint text for -1, otherwise the selected category name.
     */
    fun setCategoryList() {
        createCategory.text =
            if (selectedCategoryIndex < 0) {
                getString(R.string.text_buysell_category_select_hint)
            }
            else {
                categoryItems[selectedCategoryIndex]
            }
    }

    private fun setupEditMode() {

        // Throws NullPointerException if the item has no marketIdx.
        marketItemIdx = editItem.marketIdx!!

        // A code that matches none of the three types leaves both boxes unchecked, which addItem
        // then rejects until one is ticked.
        when (editItem.dealTypeCode) {
            DealType.TYPE_ALL.code -> {
                createDealmethodDelivery.isChecked = true
                createDealmethodDirect.isChecked = true
            }

            DealType.TYPE_DELIVERY.code -> {
                createDealmethodDelivery.isChecked = true
            }
            DealType.TYPE_DIRECT.code -> {
                createDealmethodDirect.isChecked = true
            }
        }

        createTitle.text = editItem.dealTitle
        createPrice.setText(editItem.sellPrice.toString())
        createContent.setText(editItem.dealContent)
        createUrl.setText(editItem.goodsUrl)

        // Pre-ticked in edit mode, so saving an existing item passes the agreement check without
        // the user ticking it again.
        createAgree.isChecked = true

        // If categories have not arrived yet this loops over an empty list and selects nothing;
        // getCategory calls it again once they load.
        selectEditCategory()

        // The adapter is refilled with rows wrapping the server photos, so only rows added later
        // by the picker are LocalPhotoData.
        photoListAdapter.clear()
        for (photo in editPhotoList) {
            photoListAdapter.addRow(MultiItemAdapter.Row.create(MarketPhotoData(photo), 3011))
        }
        photoListAdapter.notifyDataSetChanged()
    }

    private fun selectEditCategory() {
        // Linear scan by categoryIdx; the first match wins, and with no match the previous
        // selection is kept.
        for ((index, category) in categoryList.withIndex()) {
            if (category.categoryIdx == editItem.categoryIdx) {
                selectedCategoryIndex = index
                setCategoryList()
                break
            }
        }
    }


    /**
     * Checks run in a fixed order and the first failing one shows its toast and returns before any
     * request; goodsUrl is the only field allowed to be empty.
     */
    private fun addItem() {

        if (selectedCategoryIndex < 0) {
            showToast(getString(R.string.text_buysell_deal_add_error_category))
            return
        }

        val dealTypeDelivery = createDealmethodDelivery.isChecked
        val dealTypeDirect   = createDealmethodDirect.isChecked

        // Both boxes map to TYPE_ALL, the reverse of the mapping in setupEditMode.
        val dealType = if (dealTypeDelivery && dealTypeDirect) {
            DealType.TYPE_ALL

        } else if (dealTypeDelivery) {
            DealType.TYPE_DELIVERY

        } else if (dealTypeDirect) {
            DealType.TYPE_DIRECT

        } else {
            showToast(getString(R.string.text_buysell_deal_add_error_deal_type))
            DealType.NONE
            return
        }

        val title = createTitle.editableText.toString()
        if (title.isBlank()) {
            showToast(getString(R.string.text_buysell_deal_add_error_title))
            return
        }

        // The price is sent as the raw entered string, with no numeric parsing here.
        val price = createPrice.editableText.toString()
        if (price.isBlank()) {
            showToast(getString(R.string.text_buysell_deal_add_error_price))
            return
        }

        val content = createContent.editableText.toString()
        if (content.isBlank()) {
            showToast(getString(R.string.text_buysell_deal_add_error_content))
            return
        }

        val goodsUrl = createUrl.editableText.toString()

        val agree = createAgree.isChecked
        if (!agree) {
            showToast(getString(R.string.text_buysell_deal_add_error_agree))
            return
        }

        // Disabled to block a second submit while requests are in flight; every failure branch of
        // the chain re-enables it, and full success finishes the activity instead.
        createAdd.isEnabled = false

        MarketApiManager.addOrEditItem(
            if (mode == MODE_UPDATE) { editItem.marketIdx }
            else null,
            categoryList[selectedCategoryIndex].categoryGroupIdx!!,
            categoryList[selectedCategoryIndex].categoryIdx!!,
            MarketType.SELL,
            dealType,
            title,
            content,
            "0",
            price,
            goodsUrl,
            onMarketCreateOrUpdateCallback)
    }

    private val onMarketCreateOrUpdateCallback = object : Callback<MarketRestCallback.ItemAddCallback> {

        override fun success(itemAddCallback: MarketRestCallback.ItemAddCallback?, response: Response?) {
            // The boolean from checkSuccessResultCode alone decides whether the chain goes on or
            // the button is re-enabled.
            val res = ApiErrorCode.checkSuccessResultCode(context, itemAddCallback, true)

            if (res) {
                showToast(itemAddCallback?.resultMsg)

                // The returned index replaces any earlier value, and the photo deletion and
                // uploads that follow use it.
                marketItemIdx = itemAddCallback!!.MarketNewIdx

                deleteImageFile()
            }
            else {
                createAdd.isEnabled = true
            }
        }

        override fun failure(error: RetrofitError?) {
            Timber.e(error)
            createAdd.isEnabled = true
        }
    }

    private fun deleteImageFile() {
        if (editDeletedPhotoList.isNotEmpty()) {

            // Photos with PhotoIdx 5 and 9 give the single argument "5,9".
            val deleteFiles = editDeletedPhotoList.map {
                it.PhotoIdx.toString()
            }.joinToString(",")

            MarketApiManager.deletePhotoItem(marketItemIdx, deleteFiles, object: Callback<BaseRestCallback> {
                override fun success(t: BaseRestCallback?, response: Response?) {
                    val res = ApiErrorCode.checkSuccessResultCode(context, t, true)

                    if (res) {
                        // Cleared after the server accepts the deletion, so a retry after a later
                        // upload failure does not send these ids again.
                        editDeletedPhotoList.clear()
                        uploadImageFiles()
                    }
                    else {
                        createAdd.isEnabled = true
                    }
                }

                override fun failure(error: RetrofitError?) {
                    Timber.e(error)
                    showToast(error?.message)
                    createAdd.isEnabled = true
                }
            })
        }
        else {
            uploadImageFiles()
        }
    }

    private fun uploadImageFiles() {

        // itemCount includes both server and local rows, so a value above zero can still mean
        // nothing needs uploading.
        val photoList = photoListAdapter.itemCount

        if (photoList > 0) {
            waitUploadPhotoList.clear()
            for (i in 0 until photoListAdapter.itemCount) {
                val item = photoListAdapter.getItem<ItemType>(i)
                // Server rows are skipped because they already exist remotely, and local rows sent
                // on an earlier attempt are skipped too.
                if (item is LocalPhotoData && item !in uploadedPhotoList) {
                    waitUploadPhotoList.add(item)
                }
            }

            if (waitUploadPhotoList.isNotEmpty()) {
                uploadImageFile()

                // The upload runs asynchronously, so this toast appears while the first file is
                // still being sent.
                showToast("사진을 등록 중입니다.")
            }
            else {
                activity?.finish()
            }
        }
        else {
            activity?.finish()
        }
    }

    /**
     * Works as a chain: each onSuccess moves the head of waitUploadPhotoList to uploadedPhotoList
     * and calls this again, so files go one at a time in list order. With three pending photos it
     * uploads three times, then the fourth call finds the list empty and finishes the activity.
     */
    private fun uploadImageFile() {
        if (waitUploadPhotoList.isNotEmpty()) {
            val photo = waitUploadPhotoList[0]

            Timber.v("upload file ${photo.filePath}")

            // Stops the chain if the fragment was detached between uploads, since the helper needs
            // a live activity.
            if (!isAdded || activity == null) {
                activity?.finish()
                return
            }

            UploadImageHelper(activity!!, "001002009")
                .apply {
                    // The boolean passed is true only when this photo is the adapter's first row,
                    // so it can be true only for a local photo added while the list was empty.
                    uploadImage(photo.filePath, marketItemIdx, photoListAdapter.getItem<ItemType>(0) == photo, object : UploadImageHelper.OnUploadImageListener {


                        override fun onSuccess(uploadFile: AlltalkRestUploadFile, fileUrl: String, fileSize: String) {

                            uploadedPhotoList.add(waitUploadPhotoList.removeAt(0))

                            uploadImageFile()
                        }

                        // The failed photo stays at the head of the wait list and the chain stops
                        // there; the next submit rebuilds the list and tries again.
                        override fun onError(msg: String) {
                            showToast(msg)
                            createAdd.isEnabled = true
                        }

                        override fun onProgress(count: Int) {
                        }
                    })
                }
        }
        else {
            activity?.finish()
        }
    }

    private fun addLocalPhoto() {
        // Assumes the host is a BaseSinchActivity (another host would throw ClassCastException);
        // when the permission check returns false, no picker is shown.
        if (!(activity as BaseSinchActivity).checkPermissionCamera()) {
            return
        }

        if (context != null) {

            TedRxBottomPicker
                .with(requireActivity())
                .setPeekHeight(800)
                .hasCrop(true)
                .show()
                .subscribe(object: SingleObserver<TedRxBottomPicker.PickImageEntity> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(pickImageEntity: TedRxBottomPicker.PickImageEntity) {

                        // Throws NullPointerException if the picker delivers an entity without a
                        // uri.
                        val uri = pickImageEntity.uri!!
                        val pictureType = pickImageEntity.pictureType
                        val filePath = pickImageEntity.filePath

                        // New photos are appended at the end, after any server photos already in
                        // the list.
                        photoListAdapter.addRow(MultiItemAdapter.Row.create(LocalPhotoData(uri, pictureType, filePath), 3010))
                        photoListAdapter.notifyDataSetChanged()

                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e)
                    }
                })
        }
    }

    /**
     * Spells a digit string as Korean numerals. i is the place value of the current digit counted
     * from the right. Zero digits add no digit and no 십/백/천 unit. Every fourth place adds 만/억/조/경
     * unless its four-digit group is all zeros.
     * Example: "12000" gives 일만 + 이천 = "일만이천".
     */
    private fun convertHangul(money: String): String {
        // Index 0 maps to an empty string, so a zero digit writes nothing.
        val number = arrayListOf("", "일", "이", "삼", "사", "오", "육", "칠", "팔", "구")
        val unit1 = arrayListOf("","십", "백", "천")
        val unit2 = arrayListOf("", "만", "억", "조", "경")

        val buffer = StringBuffer()
        val len = money.length

        if (money.isNotBlank()) {

            for (i in len - 1 downTo 0) {
                // substring(len - i - 1, len - i) is the single digit at place value i; for
                // "12000", i = 4 reads index 0, the "1". Any non-digit character makes toInt throw
                // NumberFormatException.
                buffer.append(number[money.substring(len - i - 1, len - i).toInt()])
                if (money.substring(len - i - 1, len - i).toInt() > 0)
                    buffer.append(unit1[i % 4])
                // The substring is the four-digit group whose lowest place is i. For "100000000",
                // i = 8 reads "1" and adds 억, while i = 4 reads "0000" and adds no 만, giving "일억".
                // Since unit2 ends at 경, i / 4 can be at most 4, which limits input to 20 digits.
                if (i % 4 == 0 && money.substring(maxOf(0, len - i - 4), len - i).any { it != '0' })
                    buffer.append(unit2[i / 4])
            }
        }

        // Blank input returns an empty string, which clears the price reading text.
        return buffer.toString()
    }


}
