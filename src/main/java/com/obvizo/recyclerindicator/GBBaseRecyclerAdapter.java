package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list adapter whose items are indicators: each indicator makes, sets up (initCell, once for
 * each cell, as it is made) and binds (refreshCell) the cell of its item. Subclasses turn their data into indicators in addListData and hand them to
 * addGBListIndicators; GBRecyclerView.setGBAdapter lays the list out from the layout manager type,
 * the columns count and the adapter configs.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder<?>> {

	public enum GBRecyclerLayoutManagerType {
		LINEAR_LAYOUT,
		GRID_LAYOUT
	}

	/**
	 * Called when a cell is clicked, with the cell, its indicator and its adapter position.
	 */
	public interface OnClickRecyclerAdapterViewListener<V extends View, T> {
		void onClickRecyclerAdapterView(V view, GBRecyclerViewIndicator<V, T, ?> indicator, int position);
	}

	protected Context mContext;
	protected String mSectionId;
	protected List<GBRecyclerViewIndicator<?, ?, ?>> gbListRecycleViewIndicatores = new ArrayList<>();

	private final GBBaseAdapterConfigs mAdapterConfigs;
	private OnClickRecyclerAdapterViewListener mOnClickListener;
	/* view type of each cell kind, and the indicator that makes the cells of each view type */
	private final HashMap<Object, Integer> mViewTypes = new HashMap<>();
	private final List<GBRecyclerViewIndicator> mViewTypeIndicators = new ArrayList<>();
	private final HashMap<String, BaseUIParameters> mUIParameters = new HashMap<>();

	public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
		mContext = context;
		mSectionId = sectionId;
		mAdapterConfigs = configs != null ? configs : new GBBaseAdapterConfigs.Builder().build();
	}

	public GBBaseRecyclerAdapter(Context context, String sectionId) {
		this(context, null, sectionId);
	}

	public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs) {
		this(context, configs, null);
	}

	public abstract void addListData(List<T> listData, boolean cleanListBefore);

	public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

	public abstract int getGBColumnsCount();

	public GBBaseAdapterConfigs getAdapterConfigs() {
		return mAdapterConfigs;
	}

	/**
	 * Empties the list first when cleanListBefore is set, then appends the indicators (a null
	 * list appends none) and refreshes the list.
	 */
	public void addGBListIndicators(List<? extends GBRecyclerViewIndicator> indicators, boolean cleanListBefore) {
		if (cleanListBefore) {
			gbListRecycleViewIndicatores.clear();
		}
		if (indicators != null) {
			gbListRecycleViewIndicatores.addAll((List) indicators);
		}
		notifyDataSetChanged();
	}

	public int getGBItemsCount() {
		return gbListRecycleViewIndicatores.size();
	}

	public <I extends GBRecyclerViewIndicator<?, ?, ?>> I getGBRecycleViewIndicator(int position) {
		return (I) gbListRecycleViewIndicatores.get(position);
	}

	public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return getGBItemsCount();
	}

	@Override
	public int getItemViewType(int position) {
		GBRecyclerViewIndicator indicator = gbListRecycleViewIndicatores.get(position);
		Object key = indicator.isViewAllowedReuse() ? indicator.getClass().getName() + "#" + indicator.getUIParamsId() : indicator;
		Integer viewType = mViewTypes.get(key);
		if (viewType == null) {
			viewType = mViewTypeIndicators.size();
			mViewTypes.put(key, viewType);
			mViewTypeIndicators.add(indicator);
		} else {
			mViewTypeIndicators.set(viewType, indicator);
		}
		return viewType;
	}

	@NonNull
	@Override
	public GBRecyclerViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		GBRecyclerViewIndicator indicator = mViewTypeIndicators.get(viewType);
		View cell = indicator.getViewCell(parent.getContext(), parent);
		if (cell.getLayoutParams() == null) {
			boolean vertical = getAdapterConfigs().getLayoutManagerOrientation() == RecyclerView.VERTICAL;
			cell.setLayoutParams(new RecyclerView.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
					vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
		}
		final GBRecyclerViewHolder holder = new GBRecyclerViewHolder(cell);
		indicator.initCell(holder, getUIParameters(indicator));
		holder.setCurrentRecyclerViewIndicator(indicator);
		if (mOnClickListener != null) {
			cell.setOnClickListener(v -> {
				int position = holder.getBindingAdapterPosition();
				if (mOnClickListener != null && position != RecyclerView.NO_POSITION) {
					mOnClickListener.onClickRecyclerAdapterView(holder.getView(), holder.getCurrentRecyclerViewIndicator(), position);
				}
			});
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull GBRecyclerViewHolder<?> holder, int position) {
		GBRecyclerViewIndicator indicator = gbListRecycleViewIndicatores.get(position);
		holder.setCurrentRecyclerViewIndicator(indicator);
		int columns = getGBColumnsCount();
		indicator.refreshCell(holder, this, getUIParameters(indicator), position, columns > 0 ? position % columns : 0);
	}

	private BaseUIParameters getUIParameters(GBRecyclerViewIndicator indicator) {
		String key = indicator.getClass().getName() + "#" + indicator.getUIParamsId();
		BaseUIParameters uiParameters = mUIParameters.get(key);
		if (uiParameters == null) {
			uiParameters = indicator.getUIParameters(mSectionId);
			mUIParameters.put(key, uiParameters);
		}
		return uiParameters;
	}
}
