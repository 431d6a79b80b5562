package com.quarirex.jobboard.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.custom.ArialTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.holoeverywhere.LayoutInflater;

public final class OfferDetailItemFragment_
    extends OfferDetailItemFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the view returned by onCreateView. findViewById reads from it, so lookups before that
     * call return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers this fragment with it and not
        // with whichever notifier is currently active. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has run, so a binding made earlier would leave every
        // field null.
        return (((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent class takes priority; the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_offer_detail, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent runs first. The notify call then binds the fields and calls afterViews, so
        // afterViews always sees bound views.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OfferDetailItemFragment_.FragmentBuilder_ builder() {
        return new OfferDetailItemFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field becomes null if its id is missing from the hierarchy. A cast fails if the
        // view type in the layout differs.
        mJobNumberTypeLayout = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_job_number_type_layout));
        mPublicationDate = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_publication_textview));
        mGeoLocImage = ((ImageView) hasViews.findViewById(R.id.offer_detail_geoloc_image));
        mSave = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_save_layout));
        mJobNumberLayout = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_job_number_layout));
        mWageLayout = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_salary_layout));
        mContract = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_contract_textview));
        mExperience = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_experience_textview));
        mExperienceLayout = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_experience_layout));
        mJobNumberType = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_job_number_type_textview));
        mPostulate = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_apply_layout));
        mOfficeLayout = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_office_layout));
        mOfferTitle = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_title_textview));
        mOqa = ((ImageView) hasViews.findViewById(R.id.oqa));
        mDescritpion = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_description_textview));
        mCompanyLayout = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_commercial_name_layout));
        mCompany = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_commercial_name_textview));
        mFollowlayout = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_follow_layout));
        mCompanyImageView = ((ImageView) hasViews.findViewById(R.id.company_image));
        mWage = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_salary_textview));
        mLocationsLayout = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_locations_layout));
        mLocations = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_locations_textview));
        mGeoLoc = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_geoloc_layout));
        mContractLayout = ((LinearLayout) hasViews.findViewById(R.id.offer_detail_contract_layout));
        mFollow = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_follow_textview));
        mJobNumber = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_job_number_textview));
        mOffice = ((ArialTextView) hasViews.findViewById(R.id.offer_detail_office_textview));
        afterViews();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns the subclass, so the view binding above takes place. The arguments are set
         * before the fragment is attached, and the Bundle starts empty.
         */
        public OfferDetailItemFragment build() {
            OfferDetailItemFragment_ fragment_ = new OfferDetailItemFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

}
