/*
 * Lists moon data in a RecyclerView, each row showing a phase name, a visible percentage, a drawn
 * moon and a weekday. Rows are fed one at a time through add at a chosen position, and clear drops
 * them all. The moon drawing is deferred by 200 ms on the holder's own Handler, and each new bind
 * cancels the previous pending draw, so a recycled row does not paint an older entry's moon over
 * the new one. The MeasureHelper used for the texts is filled in by the MoonListAdapter_ subclass,
 * so instances need to come from that factory.
 */
package it.jalmenia.tessa.scm.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.custom.MoonView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class MoonListAdapter extends RecyclerView.Adapter<MoonListAdapter.MoonViewHolder> {

	@Bean
	MeasureHelper mhelper;

	List<MoonInfo> moonInfoList = new ArrayList<MoonInfo>();
	
	public static class MoonViewHolder extends RecyclerView.ViewHolder {
		public MoonView moonImage;
		public TextView phase;
		public TextView percentual;
		public TextView date;
		public final Handler handler = new Handler();
		/**
		 * The draw task from this holder's latest bind, kept so the next bind can cancel it.
		 */
		public Runnable drawMoon;

        public MoonViewHolder(ViewGroup v) {
            super(v);
            moonImage = (MoonView) v.findViewById(R.id.moon_image);
            percentual = (TextView) v.findViewById(R.id.moon_percentual_value);
            phase = (TextView) v.findViewById(R.id.moon_phase_value);
            date = (TextView) v.findViewById(R.id.moon_date_value);
        }
    }

	/**
	 * The context is not used here; the helper is injected afterwards by the generated subclass.
	 */
	public MoonListAdapter(Context context) { }

	public void clear() {
		moonInfoList = new ArrayList<MoonInfo>();
	    notifyDataSetChanged();
	}

	public void add(int position, MoonInfo item) {
		moonInfoList.add(position, item);
		// notifyItemInserted lets the view update just the new row; position must lie between 0
		// and the current size, or List.add throws.
		notifyItemInserted(position);
	}
	
	@Override
	public MoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_moon, parent, false);
		return new MoonViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final MoonViewHolder holder, int position) {
		final MoonInfo moonInfo = moonInfoList.get(position);
		holder.phase.setText(mhelper.getMoonPhase(moonInfo.getPhaseId()));
		// The pattern "##" prints no decimals, and a fractional value is rounded half-even, so
		// 42.5 shows as 42% and 43.5 as 44%.
		holder.percentual.setText(new DecimalFormat("##").format(moonInfo.getVisiblePercent()) + "%");
		// Removes child views left in the moon view by an earlier bind of this holder.
		holder.moonImage.removeAllViews();

		// draw the moon shortly after binding
		Handler h = holder.handler;
        // The holder's Handler binds to the looper of the thread that created the holder. A runnable
        // still pending from an earlier bind of this holder is cancelled first.
        h.removeCallbacks(holder.drawMoon);
        holder.drawMoon = new Runnable() {
            @Override
            public void run() {
            	holder.moonImage.drawMoonInfo(moonInfo);
            }
        };
        h.postDelayed(holder.drawMoon, 200);
		
		Calendar today = Calendar.getInstance();
		today.clear();
		today.setTimeInMillis(moonInfo.getTime());
		holder.date.setText(mhelper.formatDayOfWeek(today));
	}

	@Override
	public int getItemCount() {
		return moonInfoList.size();
	}
	
	@Override
	public long getItemId(int position) {
		// Defers to the base class, which gives no stable ids.
		return super.getItemId(position);
	}

}
