/*
 * Draws a backpack grid cell for items without a cooldown. It inflates its layout into itself and
 * fills the shared base-class view fields. setValue applies the selection look, then loads tag and
 * icon images and shows the free-count badge and the item name. Unlike the cooldown cell it takes
 * any item, and a null item changes only the selection look.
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

public class BackpackCommonItemView extends BaseBackpackItemView{

	public BackpackCommonItemView(Context context) {
		this(context, null);
	}

	public BackpackCommonItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BackpackCommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * This is called from the constructor and must set descriptionView before any setSelected or
	 * setUnSelected call, since those color it.
	 */
	public void initViews(Context context) {
		inflate(context, R.layout.backpack_common_item_view, this);
		iconView = (SimpleDraweeView) findViewById(R.id.backpack_item_icon);
		tagView = (SimpleDraweeView) findViewById(R.id.backpack_item_tag);
		descriptionView = (TextView) findViewById(R.id.backpack_item_description);
		surplusView = (TextView) findViewById(R.id.backpack_item_surplus);
		surplusContainer = findViewById(R.id.backpack_item_surplus_container);
	}

	@Override
	public void setValue(BackpackItem item_, boolean isSelected) {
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
				// A missing property or a count of zero or less hides the badge but keeps its
				// space. For example, free_num 5 shows "5" and 100 shows "99+".
				surplusView.setVisibility(INVISIBLE);
				surplusContainer.setVisibility(INVISIBLE);
			}
			descriptionView.setText(item_.name);
		}
	}
}
