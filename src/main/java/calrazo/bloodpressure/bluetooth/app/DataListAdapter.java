/*
 * Shows a list of BpRecord objects as rows inflated from the downalllist layout. getCount, getItem
 * and getItemId read straight from the list, which is held by reference and not copied, so later
 * changes to it appear on the next redraw. getView reuses recycled rows through a ViewHolder
 * stored as the row tag. It fills the three reading fields, shows at most one of three icons
 * chosen by the record's afib code, and masks dates whose month part is "00".
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DataListAdapter
  extends BaseAdapter
{
  Context context;
  List<BpRecord> items;
  LayoutInflater inflater;
  
  public DataListAdapter(Context context, List<BpRecord> list)
  {
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.items = list;
  }
  
  public int getCount()
  {
    return this.items.size();
  }
  
  public Object getItem(int position)
  {
    return this.items.get(position);
  }
  
  public long getItemId(int position)
  {
    // The position serves as the id, so an id follows the slot, not the record, when the list
    // changes order.
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
      ViewHolder holder;
      // Only a new row is inflated and has its views looked up. A recycled row gets them from the
      // tag set below, which avoids repeated findViewById calls. The background is set once here
      // and kept on reuse.
      if (convertView == null)
      {
          convertView = inflater.inflate(R.layout.downalllist,null);
          holder = new DataListAdapter.ViewHolder();
          holder.dateText = (TextView)convertView.findViewById(R.id.medate);
          holder.systolicText = (TextView)convertView.findViewById(R.id.systolic);
          holder.diastolicText = (TextView)convertView.findViewById(R.id.diastolic);
          holder.pulseText = (TextView)convertView.findViewById(R.id.pulse);
          holder.afibIcon = (ImageView)convertView.findViewById(R.id.tashowaf);
          holder.ihdIcon = (ImageView)convertView.findViewById(R.id.tashowaf_ihd);
          holder.padIcon = (ImageView)convertView.findViewById(R.id.tashowaf_pad);
          convertView.setTag(holder);
          convertView.setBackgroundResource(R.drawable.new_blue_banner);
      }
      else
      {
          holder = (ViewHolder)convertView.getTag();
      }

      // Every field and icon is rewritten on each call because a recycled row still shows its
      // previous record.
      BpRecord record = (BpRecord)getItem(position);

      holder.diastolicText.setText(record.getDia());
      holder.systolicText.setText(record.getSys());
      holder.pulseText.setText(record.getPul());

      Log.d("AFIB",record.getAfib());
      // afib must hold a decimal integer, or parseInt throws. Codes 0 to 3 each set all three
      // icons. Any other code leaves the icons as the recycled row had them.
      int afibType = Integer.parseInt(record.getAfib());

      if (afibType==0)
      {
          holder.afibIcon.setVisibility(View.GONE);
          holder.ihdIcon.setVisibility(View.GONE);
          holder.padIcon.setVisibility(View.GONE);
      }


      if (afibType==1)
      {
          Log.d("AFIB_____1",record.getAfib());
          holder.afibIcon.setVisibility(View.VISIBLE);
          holder.ihdIcon.setVisibility(View.GONE);
          holder.padIcon.setVisibility(View.GONE);
      }


      if (afibType==2)
      {
          Log.d("AFIB_____2",record.getAfib());
          holder.ihdIcon.setVisibility(View.VISIBLE);
          holder.afibIcon.setVisibility(View.GONE);
          holder.padIcon.setVisibility(View.GONE);

      }

      if (afibType==3)
      {
          Log.d("AFIB_____3",record.getAfib());
          holder.padIcon.setVisibility(View.VISIBLE);
          holder.afibIcon.setVisibility(View.GONE);
          holder.ihdIcon.setVisibility(View.GONE);
      }

      // The second "-"-separated part is taken as the month. When it is "00", a row of dashes
      // replaces the date. A date with no "-" throws ArrayIndexOutOfBoundsException.
      if (record.getDate().split("-")[1].equals("00"))
      {
          holder.dateText.setText("------------------");
      }
      else
      {
          holder.dateText.setText(record.getDate());
      }
      return convertView;
  }
  
  /**
   * Caches the seven views of one row so getView can reach them through the row tag instead of
   * searching again.
   */
  private class ViewHolder
  {
    ImageView afibIcon;
    TextView dateText;
    TextView diastolicText;
    ImageView ihdIcon;
    ImageView padIcon;
    TextView pulseText;
    TextView systolicText;
    
    private ViewHolder() {}
  }
}
