/*
 * Shows another member's hidden albums as a list and lets the viewer ask that member for access.
 * The member id comes from the fragment arguments, and the Base64 form of it is used for the
 * profile and album-list calls. onViewCreated binds the views, fetches the profile once and stores
 * it in profileData, and onResume reloads the album list each time the screen comes back. The
 * request buttons open a dialog whose positive button sends the access request. Every callback
 * that touches views first checks isAdded, because replies can arrive after the fragment has been
 * detached.
 */
package com.lorraren.atloves.ui.pages.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.data.ProfileMember
import com.lorraren.atloves.data2.HiddenOtherAlbumData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.manager.ProfileManager
import com.lorraren.atloves.manager2.HiddenAlbumApiManager
import com.lorraren.atloves.rest.callbacks.HiddenOtherPhotoAlbumCallback
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.rest.model.RestMember
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.dialog.AllTalkSimpleDialog2
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter
import com.lorraren.atloves.util.StringUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class ProfileHiddenAlbumOtherFragment() : BaseFragment() {

    /**
     * Puts the id into the arguments bundle, so Android can recreate the fragment through the
     * no-argument constructor.
     */
    constructor(targetMemberId: Long) : this() {
        arguments = Bundle().apply { putLong(HiddenPhotoListFragment.EXTRAS_TARGET_MEMBER_ID, targetMemberId) }
    }

    /**
     * Kept in the arguments, so the fragment that Android recreates on a restore shows the same
     * member.
     */
    private val targetMemberId: Long by lazy { requireArguments().getLong(HiddenPhotoListFragment.EXTRAS_TARGET_MEMBER_ID) }

    /**
     * The id's decimal string passed through StringUtils.getBase64encode, used by getOtherMember
     * and getOtherAlbumList; requestPhotos takes the raw targetMemberId instead.
     */
    private val targetMid: String by lazy { StringUtils.getBase64encode(targetMemberId.toString()) }

    private lateinit var titleLayout: FrameLayout
    private lateinit var titleView: TextView
    private lateinit var requestAlbumMini: TextView
    private lateinit var emptyView: TextView
    private lateinit var listView: RecyclerView
    private lateinit var requestLayout: LinearLayout
    private lateinit var requestTitle: TextView
    private lateinit var requestAlbum: Button
    private lateinit var progress: ProgressBar

    /**
     * Stays null until getMemberInfo gets a non-empty member list; showRequestDialog reads it and
     * falls back to a generic message while it is null.
     */
    private var profileData: ProfileMember? = null

    /**
     * Lazy so that requireContext runs only on first use in onViewCreated, when the fragment is
     * already attached.
     */
    private val hiddenAlbumAdapter: ProfileHiddenAlbumAdapter by lazy {
        ProfileHiddenAlbumAdapter(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceData: Bundle?): View? {
        return inflater.inflate(R.layout.p_profile_hidden_album_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceData: Bundle?) {
        super.onViewCreated(view, savedInstanceData)

        titleLayout = view.findViewById(R.id.p_profile_hidden_album_other_title_layout)
        titleView = view.findViewById(R.id.p_profile_hidden_album_other_title)
        requestAlbumMini = view.findViewById(R.id.p_profile_hidden_album_other_request_album_mini)
        emptyView = view.findViewById(R.id.p_profile_hidden_album_other_empty)
        listView = view.findViewById(R.id.p_profile_hidden_album_other_listview)
        requestLayout = view.findViewById(R.id.p_profile_hidden_album_other_request)
        requestTitle = view.findViewById(R.id.p_profile_hidden_album_other_request_title)
        requestAlbum = view.findViewById(R.id.p_profile_hidden_album_other_request_album)
        progress = view.findViewById(R.id.p_profile_hidden_album_other_progress)

        requestAlbumMini.setOnClickListener { showRequestDialog() }
        requestAlbum.setOnClickListener { showRequestDialog() }

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listView.layoutManager = layoutManager
        listView.adapter = hiddenAlbumAdapter
        hiddenAlbumAdapter.setOnItemClickListener(object : ProfileHiddenAlbumAdapter.OnItemClickListener {
            override fun onClickItem(data: ItemType) {
                // The cast holds because the only rows this class adds are HiddenOtherAlbumData;
                // OrderIdx picks which album the photo screen opens.
                val album = data as HiddenOtherAlbumData
                AdapterActivity.launcherShowHiddenPhotos(activity, targetMemberId, album.OrderIdx)
            }
        })

        // Placeholder title, replaced by the nickname version once getMemberInfo succeeds.
        titleView.text = "비공개 앨범방"

        // The profile is loaded once per view, while albums are loaded in onResume, which runs
        // after this method has set the lateinit views.
        getMemberInfo()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from the photo screen or
        // after sending a request.
        requestHiddenAlbums()
    }

    private fun getMemberInfo() {
        ProfileManager().getOtherMember(targetMid, object : Callback<RestMember.MemberResult> {

            override fun success(result: RestMember.MemberResult?, response: Response?) {
                if (!isAdded) {
                    return
                }
                // Only the first profileMember entry is used.
                if (result != null && !result.profileMember.isNullOrEmpty()) {
                    profileData = result.profileMember[0]
                    titleView.text = "${profileData!!.memberNickName}님의 비공개 앨범방"
                    requestTitle.text = String.format(getString(R.string.conv_text_hidden_no_visible), profileData!!.memberNickName)
                } else {
                    // On a missing profile the placeholder title and default request text stay.
                    Timber.e("profile date is null")
                }
            }

            override fun failure(error: RetrofitError) {
                Timber.e(error)
            }
        })
    }

    private fun requestHiddenAlbums() {
        // Hides the request panel while loading, so it never shows next to the spinner.
        progress.visibility = View.VISIBLE
        requestLayout.visibility = View.GONE

        val context = requireContext()

        val hiddenApiManager = HiddenAlbumApiManager(context)
        hiddenApiManager.getOtherAlbumList(targetMid, object : Callback<HiddenOtherPhotoAlbumCallback> {

            override fun success(data: HiddenOtherPhotoAlbumCallback?, response: Response?) {
                if (!isAdded) {
                    return
                }

                progress.visibility = View.GONE

                val albumList = data?.albumList
                // A null list leaves the adapter's previous rows in place, and the empty check
                // below then counts those rows.
                if (albumList != null) {
                    hiddenAlbumAdapter.clear()
                    for (album in albumList) {
                        // Each album is wrapped in HiddenOtherAlbumData and added with the fixed
                        // type 1032.
                        hiddenAlbumAdapter.addRow(
                                MultiItemAdapter.Row.create(HiddenOtherAlbumData(album), 1032))
                    }
                }
                hiddenAlbumAdapter.notifyDataSetChanged()

                // With 0 rows the full request panel shows and the mini button hides; with 3 rows
                // the panel hides and the mini button shows.
                val bEmpty = hiddenAlbumAdapter.itemCount <= 0
                requestLayout.visibility = if (bEmpty) View.VISIBLE else View.GONE
                requestAlbumMini.visibility = if (bEmpty) View.GONE else View.VISIBLE
            }

            override fun failure(error: RetrofitError) {
                if (!isAdded) {
                    return
                }

                // A failed load is shown the same way as an empty list, with the request panel and
                // without the mini button.
                progress.visibility = View.GONE
                requestLayout.visibility = View.VISIBLE
                requestAlbumMini.visibility = View.GONE
            }
        })
    }

    private fun showRequestDialog() {
        val context = requireContext()
        val dialog = AllTalkSimpleDialog2(context)
        dialog.title = "앨범보기"
        // profileData may still be null if the profile call has not returned or has failed.
        val message = if (profileData != null) {
            "[${profileData!!.memberNickName}]님의 앨범을 볼 수 없습니다."
        } else {
            "앨범을 볼 수 없습니다."
        }
        dialog.message = message
        dialog.subMessage = ("" +
                "- 앨범 승인요청은 쪽지를 통해서 요청 할 수 있으며, 소유자가 승낙을 했을때만 볼 수 있습니다.\n\n" +
                "- [앨범요청 쪽지발송]은 25P가 소모되며, 앨범요청하는 쪽지가 자동으로 발송 되는 편리한 시스템입니다. " +
                "추가로 쪽지발송 금액은 발생되지 않습니다.")
        // Passed as is to the dialog, together with the full-size positive button.
        dialog.hasCanceled = true
        dialog.hasPositiveButtonFullSize = true
        dialog.setPositiveButton("앨범요청 쪽지발송(25P 소모)") {
            // The dialog is dismissed before the request starts, so a second tap cannot trigger it
            // again from this dialog.
            dialog.dismiss()
            requestHiddenPhotos()
        }
        dialog.show()
    }

    private fun requestHiddenPhotos() {
        val context = requireContext()
        val hiddenApiManager = HiddenAlbumApiManager(context)
        // The false flag is passed through unchanged.
        hiddenApiManager.requestPhotos(targetMemberId, false, object: Callback<BaseRestCallback> {

            override fun success(data: BaseRestCallback?, baseResponse: Response?) {
                // The toast shows only when checkSuccessResultCode accepts the reply; the true
                // argument is passed as is.
                if (ApiErrorCode.checkSuccessResultCode(this@ProfileHiddenAlbumOtherFragment.context, data, true)) {
                    showToast("요청완료하였습니다.")
                }
            }

            override fun failure(error: RetrofitError) {
                // A transport failure is only logged, with no message to the user.
                Timber.e(error)
            }
        })
    }
}
