/*
 * Shows a profile header for one author: avatar, nickname, ID, follow and fan counts, a live
 * label, and an extra row with sex and age, constellation and a title card. Construction inflates
 * the layout and wires two listeners: a long-press on the ID copies it, and a click on the live
 * label opens the live play. Later, bindAuthor stores the author and fills the views, and
 * updateExtraInfo handles the extra row. The stored author is shared by those listeners and by the
 * clickable spans from linkifyFocusFansText, so each of them acts on the most recently bound
 * author. isShowLiving is read only inside bindAuthor, so it must be set before binding.
 */
package com.bralefen.profile.me

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.bean.AuchorBean
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.profile.views.PersonalInfoViewListenerImpl
import com.bralefen.user.UserUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.views.SexAgeView
import com.bralefen.views.TitleCardView

class PersonalHeaderInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the first non-null bindAuthor; the listeners reach it only through safe calls.
     */
    private var author: AuchorBean? = null
    private val avatarView: SimpleDraweeView
    private val nicknameView: TextView
    private val bralefenIdView: TextView
    private val focusFansPraiseView: TextView
    private var sexAgeView: SexAgeView? = null
    private var constellationView: TextView? = null
    private val titleCardView: TitleCardView
    private val livingView: TextView
    private val addInfoContainer: ViewGroup

    /**
     * init sets this to true, so the declared false is never the effective default.
     */
    var isShowLiving: Boolean = false
    /**
     * ARGB colour for the ID text, converted with toInt at bind time; 0xFFFFFFFF becomes -1, which
     * is opaque white.
     */
    var idColor: Long = 0xFFFFFFFFL

    private var _isShowPersonalAddInfo: Boolean = true
    var isShowPersonalAddInfo: Boolean
        get() = _isShowPersonalAddInfo
        set(value) {
            // Changes the container visibility at once, and it also gates updateExtraInfo, which
            // may later recompute the visibility from the child views.
            _isShowPersonalAddInfo = value
            if (_isShowPersonalAddInfo) {
                addInfoContainer.visibility = View.VISIBLE
            } else {
                addInfoContainer.visibility = View.GONE
            }
        }

    init {
        isShowLiving = true
        orientation = HORIZONTAL

        // The two-argument inflate with a non-null root attaches the layout's views to this view.
        LayoutInflater.from(context).inflate(R.layout.personal_header_info, this)
        avatarView = findViewById<SimpleDraweeView>(R.id.avatar)!!
        nicknameView = findViewById<TextView>(R.id.nickname)!!
        bralefenIdView = findViewById<TextView>(R.id.bralefen_id_text)!!
        focusFansPraiseView = findViewById<TextView>(R.id.focus_fans_praise)!!
        sexAgeView = findViewById(R.id.sex_age_view)
        sexAgeView?.setTextSize(9)
        constellationView = findViewById(R.id.xingzuo_text)
        titleCardView = findViewById<TitleCardView>(R.id.title_card)!!

        // Copies display_uid when it is non-empty, otherwise the uid; if no author is bound, the
        // copied text is null.
        bralefenIdView.setOnLongClickListener {
            var text = author?.getUid()
            val displayUid = author?.display_uid
            if (!TextUtils.isEmpty(displayUid)) {
                text = displayUid
            }
            UserUtils.copyToClipboard(text, StringUtils.getString(R.string.profile_copy_huajiaoid))
            true
        }

        focusFansPraiseView.isClickable = true
        // LinkMovementMethod is what routes touches to the ClickableSpans set on the counts text.
        focusFansPraiseView.movementMethod = LinkMovementMethod.getInstance()
        livingView = findViewById<TextView>(R.id.living_text)!!
        livingView.setOnClickListener {
            val living = author?.living
            // A living value of 0 means not live; bindAuthor also hides this label in that case.
            if (living != 0L) {
                ActivityJumpCenter.startByPlayTid(context, living.toString(), "personal_page")
            }
        }
        addInfoContainer = findViewById<ViewGroup>(R.id.add_info_container)!!
    }

    fun getAvatarView() = avatarView

    @SuppressLint("SetTextI18n")
    fun bindAuthor(authorParam: AuchorBean?) {
        // A null argument is ignored, so the previously bound data stays on screen.
        if (authorParam != null) {
            author = authorParam
            val authorName = authorParam.getVerifiedName()
            // A fixed phrase is stripped from the verified name before it is displayed.
            val verifiedName = authorName.replace("同城附近约", "")
            nicknameView.text = verifiedName

            FrescoImageLoader.getInstance().displayImage(avatarView, author?.avatar)

            val resources = context.resources
            val bralefenId = authorParam.getDisplayUid()
            // Applied on every bind, so a change to idColor takes effect at the next bindAuthor
            // call.
            bralefenIdView.setTextColor(idColor.toInt())
            bralefenIdView.text = StringUtils.getString(R.string.huajiaoid_with_number, " " + bralefenId)
            // The label is hidden when the author is not live or when isShowLiving is off.
            if (authorParam.living == 0L || !isShowLiving) {
                livingView.visibility = View.GONE
            } else {
                livingView.visibility = View.VISIBLE
            }

            // linkifyFocusFansText expects this formatted string to split into exactly two pieces
            // on "|"; otherwise the text stays plain.
            val focusFansPraise = resources.getString(R.string.focus_fans_praise,
                    NumberUtils.formatCount(authorParam.followings.toLong()),
                    NumberUtils.formatCount(authorParam.followers.toLong()))
            focusFansPraiseView.text = linkifyFocusFansText(focusFansPraise)

            updateExtraInfo(authorParam)
        }
    }

    /**
     * Skipped entirely when the add-info flag is off, which leaves the extra-row views untouched.
     */
    private fun updateExtraInfo(authorParam: AuchorBean?) {
        if (authorParam != null && _isShowPersonalAddInfo) {
            // The birthday is parsed with the pattern yyyy-MM-dd, and the result is passed to the
            // sex-age view together with the gender.
            val year = NumberUtils.getAge("yyyy-MM-dd", authorParam.birthday)
            sexAgeView?.setData(authorParam.gender, year)
            val co = StringUtils.formatAstro(authorParam.getAstro())
            if (TextUtils.isEmpty(co)) {
                constellationView?.visibility = View.GONE
            } else {
                constellationView?.visibility = View.VISIBLE
                constellationView?.text = co
            }

            val level = authorParam.level
            // The title card appears only when isTitleCardValid; a missing equipments or activity
            // object passes a null title through.
            if (authorParam.isTitleCardValid()) {
                titleCardView.visibility = View.VISIBLE
                val userEquip = KotlinHelper.getEquipments(authorParam)
                val title = userEquip?.activity?.title
                titleCardView.setTitleCardData(title)
            } else {
                titleCardView.visibility = View.GONE
            }

            // Only the sex-age and constellation views decide the container visibility; the title
            // card's state does not count, and this result overrides the setter's choice.
            var showContainer = sexAgeView?.visibility == View.VISIBLE || constellationView?.visibility == View.VISIBLE
            if (showContainer) {
                addInfoContainer.visibility = View.VISIBLE
            } else {
                addInfoContainer.visibility = View.GONE
            }
        }
    }

    /**
     * The string is split on "|", and span offsets come from the piece lengths. For "12 follows|3
     * fans", texts[0] is "12 follows" (10 chars), so the focus span covers offsets 0 to 10 and the
     * fans span starts at 10.
     */
    private fun linkifyFocusFansText(focusFansPraise: String): CharSequence {
        val text = focusFansPraise
        val texts = focusFansPraise.split("|")
        if (texts.size != 2)
            return text

        val spannable = Spannable.Factory.getInstance().newSpannable(text)
        // A single listener serves both spans, and each click passes the author stored at click
        // time.
        val listener: PersonalInfoViewListenerImpl = PersonalInfoViewListenerImpl(context)

        //count 1
        val focusCountSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener.onFocusClick(author)
            }

            // The empty override stops ClickableSpan from applying the link colour and underline,
            // so the text keeps its normal look.
            override fun updateDrawState(ds: TextPaint) {
            }
        }

        val whiteSpan = resources.getColor(R.color.alpha50_white)
        spannable.setSpan(focusCountSpan, 0, texts[0].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(whiteSpan), texts[0].length, texts[0].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //count 2
        spannable.setSpan(ForegroundColorSpan(whiteSpan), texts[0].length + texts[1].length, texts[0].length + texts[1].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val votesClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener.onFansClick(author)
            }

            override fun updateDrawState(ds: TextPaint) {
            }
        }
        // The fans span starts where the first piece ends and runs for the length of the second
        // piece.
        spannable.setSpan(votesClickSpan, texts[0].length, texts[0].length + texts[1].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    fun refreshPlaceholder() {
        //Do nothing
    }

    fun releasePlaceholder() {
        //Do nothing
    }

}
