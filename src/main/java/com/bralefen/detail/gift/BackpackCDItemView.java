/*
 * Draws a backpack grid cell for items that have a cooldown. It inflates its own layout and fills
 * the shared base-class view fields plus a round progress bar. On each setValue it shows the icon,
 * tag, name and free-count badge, then the cooldown progress. A null item or an item that is not a
 * cooldown item returns at once, so only cooldown items should be bound here. The cooldown fields
 * are read while holding a lock on the item, and a cooldown that has run out is passed to
 * BackpackItemCoolHelper.finishCool.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.UserProperty;
import com.bralefen.detail.gift.views.BackpackItemCoolHelper;
import com.bralefen.detail.view.BackpackProgressBar;

public class BackpackCDItemView extends BaseBackpackItemView{

	private BackpackProgressBar progressBar;

	public BackpackCDItemView(Context context) {
		this(context, null);
	}

	public BackpackCDItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BackpackCDItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * This must run before setValue or any selection call, because those read the views found
	 * here; setSelected and setUnSelected color descriptionView.
	 */
	public void initViews(Context context) {
		inflate(context, R.layout.backpack_cd_item_view, this);
		iconView = (SimpleDraweeView) findViewById(R.id.backpack_item_icon);
		tagView = (SimpleDraweeView) findViewById(R.id.backpack_item_tag);
		descriptionView = (TextView) findViewById(R.id.backpack_item_description);
		surplusView = (TextView) findViewById(R.id.backpack_item_surplus);
		progressBar = (BackpackProgressBar) findViewById(R.id.backpack_progress_round_bar);
		surplusContainer = findViewById(R.id.backpack_item_surplus_container);
	}

	@Override
	public void setValue(final BackpackItem item_, boolean isSelected) {
		// This return comes before the selection look is applied, so a rejected item leaves the
		// cell showing whatever it was last bound to.
		if(item_ == null || !item_.isCDBackpackItem()) {
			return;
		}
		if (isSelected) {
			setSelected();
		} else {
			setUnSelected();
		}

		if(item_ != null) {
			FrescoImageLoader.getInstance().displayImage(tagView, item_.tag_img);
			FrescoImageLoader.getInstance().displayImage(iconView, item_.icon);
			UserProperty property = item_.user_property;

			/*
			 * 满100，显示99+
    		 * */
			if (property != null && (property.free_num > 0)) {
				String freeNum;
				if (property.free_num >= 100) {
					freeNum = "99+";
				} else {
					freeNum = "" + property.free_num;
				}
				surplusView.setText(freeNum);
				surplusView.setVisibility(VISIBLE);
				surplusContainer.setVisibility(VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
				// when the count drops to zero or the property is missing.
				surplusView.setVisibility(INVISIBLE);
				surplusContainer.setVisibility(INVISIBLE);
			}
			descriptionView.setText(item_.name);
		}
		// progress and cd are read together under the item's lock. For example, with cd 60,
		// progress 60 hides the bar and finishes the cool, progress 30 shows 30 of 60, and
		// progress 0 hides the bar.
		synchronized (item_) {
			if (item_.progress >= item_.cd) {
				progressBar.setVisibility(GONE);
				BackpackItemCoolHelper.finishCool(item_);
			} else if (item_.progress > 0) {
				// Visibility is set only when it is not already VISIBLE; max and progress are then
				// updated on every bind.
				if(progressBar.getVisibility() != VISIBLE) {
					progressBar.setVisibility(VISIBLE);
				}
				progressBar.setMax(item_.cd);
				progressBar.setProgress(item_.progress);
			} else {
				progressBar.setVisibility(GONE);
			}
		}
	}

	@Override
	public SimpleDraweeView getIconView() {
		return iconView;
	}
}
