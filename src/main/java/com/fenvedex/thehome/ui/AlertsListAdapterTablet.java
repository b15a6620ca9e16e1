/*
 * Shows camera alert events as a tablet grid inside a ListView, with two cells per row in portrait
 * and three in landscape, and a full-width date header row before each run of events that share a
 * date. _groupByDate turns the incoming events into one flat list padded with blank VCEvent
 * placeholders so that header rows line up, and it records which row index carries which header.
 * getCount and getView then read that list row by row, and _updateView fills one cell. Thumbnails
 * come from ImageCacheUtils or, on a miss, from GetImageTask, which downloads and caches the image
 * and draws it only if its row is still visible. Checkbox changes keep _selectedEventIds in step
 * and are passed on to the caller's listener.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.utilities.ImageCacheUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each ListView position is a row, not an event: row r covers flat indexes r*n to r*n+n-1 of
 * _eventsList, where n is _noOfItemsPerRow.
 */
public class AlertsListAdapterTablet extends BaseAdapter
    implements CompoundButton.OnCheckedChangeListener
{
  /**
   * After _groupByDate this holds the padded flat list, with real events mixed with blank
   * placeholders. Every index used by getView, _updateView, getEventAt and GetImageTask refers to
   * this list.
   */
  private ArrayList<VCEvent> _eventsList;
  private LayoutInflater _inflater;
  private Context _context;
  /**
   * Pattern used to format today's date for the Today comparison in _groupByDate.
   */
  private final String DATE_FORMAT = "MM/dd/yyyy";
  private View.OnClickListener _listener;
  /**
   * Outer listener, called only after this adapter has updated _selectedEventIds.
   */
  private CompoundButton.OnCheckedChangeListener _checkedChangeListener;
  private Bitmap _pinBitmap;
  /**
   * Event ids of checked cells; it outlives redraws and setList, and _updateView reads it to
   * restore each checkbox.
   */
  private ArrayList<String> _selectedEventIds;
  private int _orientationMode;
  /**
   * Cells per row: 3 in landscape and 2 otherwise. getCount, getView and GetImageTask use it to
   * convert between flat and row indexes.
   */
  private int _noOfItemsPerRow;

  /**
   * Maps a row index to its header text; a row found here is drawn as a header, and its cells are
   * never bound.
   */
  private HashMap<Integer, String> _subHeaders;
  /**
   * Header strings in the order they were added, so that _useBlue can alternate colours by
   * position.
   */
  private Vector<String> _sortedDates;
  /**
   * Taken from the first getView call and read by GetImageTask to learn which rows are on screen.
   */
  private ListView _listView;

  public AlertsListAdapterTablet(Context context, ArrayList<VCEvent> eventsList,
      View.OnClickListener listener, CompoundButton.OnCheckedChangeListener checkedChangeListener, View.OnLongClickListener iconClickListener,
      int orientationMode)
  {
    // The incoming list is copied, so later changes to the caller's list are not seen until
    // setList. Grouping runs last because it needs the orientation and row width set just before
    // it.
    _context = context;
    _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Decoded once and reused by mergeImage as the overlay pin for every SAVED event.
    _pinBitmap = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(),
        R.drawable.marked_event);
    _eventsList = new ArrayList<VCEvent>(eventsList);
    _subHeaders = new HashMap<Integer, String>();
    _listener = listener;
    _checkedChangeListener = checkedChangeListener;

    //take a selected list
    _selectedEventIds = new ArrayList<String>();
    _orientationMode = orientationMode;
    if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE)
    {
      _noOfItemsPerRow = 3;
    } else
    {
      _noOfItemsPerRow = 2;
    }
    _groupByDate();
  }

  /**
   * Empties the selection and the flat list, so getCount reports 0 rows until setList supplies new
   * events.
   */
  public void clearCurrentList()
  {
    _clearSelectedEventIds();
    if (_eventsList != null)
    {
      _eventsList.clear();
    }
  }

  private void _clearSelectedEventIds()
  {
    if (_selectedEventIds != null)
    {
      _selectedEventIds.clear();
    }
  }

  /**
   * Only the row width and mode change here; the padding and header rows stay as the last
   * _groupByDate built them, and setList runs that grouping again.
   */
  public void setOrientation(int orientationMode)
  {
    _orientationMode = orientationMode;
    if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE)
    {
      _noOfItemsPerRow = 3;
    } else
    {
      _noOfItemsPerRow = 2;
    }
  }

  /**
   * Walks the events in their given order and starts a header whenever the formatted date differs
   * from the previous event's date, so a date that returns later in the input gets a second
   * header. Before each header it appends a full row of blanks, then enough blanks to finish the
   * row, so the last row of blanks is whole and becomes the header row. Events whose date fails to
   * format, or formats to blank, get no header and join the current group.
   */
  private void _groupByDate()
  {
    if (_eventsList == null)
      return;

    // Both collections are rebuilt, so headers from an earlier list do not survive a setList.
    _subHeaders = new HashMap<Integer, String>();
    _sortedDates = new Vector<String>();
    int listSize = _eventsList.size();
    Vector<VCEvent> vector = new Vector<VCEvent>();
    String prevDate = "";
    for (int i = 0; i < listSize; i++)
    {
      VCEvent event = _eventsList.get(i);
      String eventTime = event.getEventRecordTime();
      String formatedTime24Hour = null;
      try
      {
        formatedTime24Hour = DateTimeUtils.getLocalDateString24Format(eventTime);
      } catch (Exception e)
      {
        // A parse failure leaves the time null, and the next check then treats the event as having
        // no date.
        e.printStackTrace();
      }
      if (formatedTime24Hour != null && formatedTime24Hour.trim().length() != 0)
      {
        if (!prevDate.equals(formatedTime24Hour))
        {
          //pad with blank events so that the date header gets a full row of its own
          if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE)
          {
            vector.add(new VCEvent());
            vector.add(new VCEvent());
            vector.add(new VCEvent());
            //fill up the incomplete row
            int modulus = vector.size() % _noOfItemsPerRow;
            if (modulus == 1)
            {
              vector.add(new VCEvent());
              vector.add(new VCEvent());
            } else if (modulus == 2)
            {
              vector.add(new VCEvent());
            }
          } else
          {
            vector.add(new VCEvent());
            vector.add(new VCEvent());
            //fill up the incomplete row
            int modulus = vector.size() % _noOfItemsPerRow;
            if (modulus == 1)
            {
              vector.add(new VCEvent());
            }
          }
          //today's events get the "Today" header
          String todayDateStr = DateTimeUtils.getFormattedTime(DATE_FORMAT);
          // Only matches when getLocalDateString24Format yields the same MM/dd/yyyy form. A match
          // keys "Today" to the same row as any other date.
          if (todayDateStr.equals(formatedTime24Hour))
          {
            // The vector length is now a multiple of the row width, so this index is the row that
            // holds the last blanks.
            _subHeaders.put(vector.size() / _noOfItemsPerRow - 1, "Today");
            _sortedDates.add("Today");
          } else
          {
            _subHeaders.put(vector.size() / _noOfItemsPerRow - 1, formatedTime24Hour);
            _sortedDates.add(formatedTime24Hour);
          }
          prevDate = formatedTime24Hour;
        }
      }
      vector.add(event);
    }
    // The vector replaces the list, so placeholders become ordinary entries, which getView skips
    // by their empty event id.
    _eventsList = new ArrayList<VCEvent>(vector);
  }

  @Override
  public int getCount()
  {
    if (_eventsList != null)
    {
      // Rounds up so that a partly filled last row still shows: 7 items at 3 per row give
      // ceil(2.33) = 3 rows.
      return (int) Math.ceil(_eventsList.size() / new Float(_noOfItemsPerRow));
    }
    return 0;
  }

  @Override
  public VCEvent getItem(int position)
  {
    // Indexes the flat list directly, the same way getEventAt does.
    return _eventsList.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    try
    {
      if (_listView == null)
      {
        // The parent is cast to ListView and kept so that GetImageTask can compare its row with
        // the visible range.
        _listView = (ListView) parent;
      }
      // Header rows are inflated fresh and returned at once, since none of their cells hold
      // events.
      if (_subHeaders.get(position) != null)
      {
        String header = _subHeaders.get(position);
        if (_useBlue(header))
        {
          view = _inflater.inflate(R.layout.subheader_blue, null);
        } else
        {
          view = _inflater.inflate(R.layout.subheader_brown, null);
        }
        //set subheader
        TextView tvSubHeader = (TextView) view.findViewById(R.id.tv_subheader_text);
        tvSubHeader.setText(header);
        view.invalidate();
        FontUtils.setRobotoFont(_context, view);
        return view;
      } else
      {
        if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE)
        {
          // A new row layout is inflated on every call, so no state from convertView carries over
          // and hidden cells need no reset.
          view = _inflater.inflate(R.layout.alert_list_item_tablet, null);
        } else
        {
          view = _inflater.inflate(R.layout.alert_list_item_tablet_portrait, null);
        }
        //add left item
        int listSize = _eventsList.size();
        // The left cell gets no empty-id check. The padding puts blanks only after a row's events
        // and in whole header rows, so every non-header row starts with a real event.
        if ((position * _noOfItemsPerRow) < listSize)
        {
          View leftView = view.findViewById(R.id.ll_alert_list_item_left);
          // In portrait, isEven flips with row parity and differs between the left and middle
          // cells. In landscape it follows flat index parity, so row 1 (indexes 3 to 5) gets
          // false, true, false.
          if (_orientationMode == Configuration.ORIENTATION_PORTRAIT)
          {
            if (position % 2 == 0)
            {
              _updateView((position * _noOfItemsPerRow), leftView, false);
            } else
            {
              _updateView((position * _noOfItemsPerRow), leftView, true);
            }
          } else
          {
            if (((position * _noOfItemsPerRow) % 2) == 0)
            {
              _updateView((position * _noOfItemsPerRow), leftView, true);
            } else
            {
              _updateView((position * _noOfItemsPerRow), leftView, false);
            }
          }
        }
        //add middle item
        View middleView = view.findViewById(R.id.ll_alert_list_item_middle);
        // A placeholder has an empty event id, so this test hides the middle cell both past the
        // end of the list and over blanks.
        if (((position * _noOfItemsPerRow) + 1) < listSize && !TextUtils
            .isEmpty(_eventsList.get((position * _noOfItemsPerRow) + 1).getEventId()))
        {
          middleView.setOnClickListener(_listener);
          if (_orientationMode == Configuration.ORIENTATION_PORTRAIT)
          {
            if (position % 2 == 0)
            {
              _updateView((position * _noOfItemsPerRow) + 1, middleView, true);
            } else
            {
              _updateView((position * _noOfItemsPerRow) + 1, middleView, false);
            }
          } else
          {
            if ((((position * _noOfItemsPerRow) + 1) % 2) == 0)
            {
              _updateView((position * _noOfItemsPerRow) + 1, middleView, true);
            } else
            {
              _updateView((position * _noOfItemsPerRow) + 1, middleView, false);
            }
          }
          //add right item
          if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE)
          {
            View rightView = view.findViewById(R.id.ll_alert_list_item_right);
            if (((position * _noOfItemsPerRow) + 2) < listSize && !TextUtils
                .isEmpty(_eventsList.get((position * _noOfItemsPerRow) + 2).getEventId()))
            {
              rightView.setOnClickListener(_listener);
              if ((((position * _noOfItemsPerRow) + 2) % 2) == 0)
              {
                _updateView((position * _noOfItemsPerRow) + 2, rightView, true);
              } else
              {
                _updateView((position * _noOfItemsPerRow) + 2, rightView, false);
              }
            } else
            {
              rightView.setVisibility(View.INVISIBLE);
            }
          }
        } else
        {
          // When the middle cell is hidden the right one is hidden too, since a row ends at its
          // first blank.
          middleView.setVisibility(View.INVISIBLE);
          if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE)
          {
            view.findViewById(R.id.ll_alert_list_item_right).setVisibility(View.INVISIBLE);
          }
        }
        FontUtils.setRobotoFont(_context, view);
      }
    } catch (Exception e)
    {
      // Any failure while binding is logged, and the partly filled view is still returned rather
      // than null.
      VCLog.error("GUI",
          "AlertsListAdapter: getView: Exception->" + e.getMessage() + " position->" + position);
      e.printStackTrace();
    }
    return view;
  }

  /**
   * Returns true for the 1st, 3rd, 5th header and so on. A header string that occurs twice takes
   * the colour of its first occurrence, and an unknown header or a null list gives blue.
   */
  private boolean _useBlue(String header)
  {
    if (_sortedDates != null)
    {
      int listCount = _sortedDates.size();
      for (int count = 0; count < listCount; count++)
      {
        if (header.equals(_sortedDates.get(count)))
        {
          return count % 2 == 0;
        }
      }
    }
    return true;
  }

  /**
   * Binds one cell from a flat list entry: tag and click listener, type icon, play icon, time,
   * checkbox, duration, text styles, then thumbnail. The cell tag and the checkbox tag both carry
   * the event id, which is how the click and check callbacks identify the event.
   */
  private void _updateView(int listPosition, View currentView, boolean isEven)
  {
    VCEvent event = _eventsList.get(listPosition);
    String eventId = event.getEventId();
    currentView.setTag(eventId);
    currentView.setOnClickListener(_listener);
    // The event-state check further down sets the background again, so isEven's lasting effect is
    // the play icon colour.
    if (isEven)
    {
      currentView.setBackgroundResource(R.drawable.border);
    } else
    {
      currentView.setBackgroundResource(R.drawable.border_with_white_bg);
    }

    String eventTime = event.getEventRecordTime();
    // Falls back to the event date time when no record time is present.
    if (eventTime == null || eventTime.trim().length() == 0)
    {
      eventTime = event.getEventDateTime();
    }

    boolean isEventFinalized = event.isEventFinalized();
    TextView tvCamName = (TextView) currentView.findViewById(R.id.tv_camera_name);
    TextView tvVerticalSeparator = (TextView) currentView
        .findViewById(R.id.tv_veritcal_separator);
    ImageView ivAlertType = (ImageView) currentView.findViewById(R.id.iv_alert_type);
    String eventType = event.getEventType();
    tvCamName.setText(VCCameraList.getInstance().getCameraName(event.getCameraId()));
    //set alert type icon
    if (isEventFinalized)
    {
      if ("Intrusion".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_intrusion_events_all, null));
      } else if ("Audio Alert".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_noise_events_all, null));
      } else if ("Camera Tampered".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_tamper_events_all, null));
      } else if ("Offline Alert".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_cameraoffline_all, null));
      } else if ("Manual Record".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_manual_record_all, null));
      } else if ("offline".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_cameraoffline_all, null));
      } else if ("online".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_cameraonline_all, null));
      } else if ("Motion".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_motion_events_all, null));
      } else if ("Face Entered".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_user_events_all, null));
      } else if ("piralarm".equalsIgnoreCase(eventType))
      {
        ivAlertType.setImageDrawable(
            currentView.getResources().getDrawable(R.drawable.icon_pir_events_all, null));
      }
    }

    String errorCode = event.getErrorCode();
    //set the play icon
    ImageView ivPlayCircle = (ImageView) currentView.findViewById(R.id.iv_play);
    // Error code 429 takes precedence over the finalized state and shows the no-preview image in
    // the play slot.
    if (!errorCode.isEmpty() && errorCode.equals("429"))
    {
      ivPlayCircle.setVisibility(View.VISIBLE);
      ivPlayCircle.setBackgroundResource(R.drawable.image_nopreview);
    } else if (isEventFinalized)
    {
      ivPlayCircle.setVisibility(View.VISIBLE);
      if (isEven)
      {
        ivPlayCircle.setBackgroundResource(R.drawable.icon_polygon_play_blue);
      } else
      {
        ivPlayCircle.setBackgroundResource(R.drawable.icon_polygon_play_green);
      }
    } else
    {
      ivPlayCircle.setVisibility(View.INVISIBLE);
    }
    String eventTimeStr = DateTimeUtils.getLocalTimeString12Format(eventTime);
    //set checkbox
    CheckBox chkSelect = (CheckBox) currentView.findViewById(R.id.cb_select);
    chkSelect.setTag(eventId);
    chkSelect.setVisibility(View.VISIBLE);
    if (_selectedEventIds.contains(eventId))
    {
      chkSelect.setChecked(true);
    } else
    {
      chkSelect.setChecked(false);
    }
    //set listener for check box
    chkSelect.setOnCheckedChangeListener(this);
    //account for online offline
    TextView tvAlertTime = (TextView) currentView.findViewById(R.id.tv_alert_time);
    // Online and offline events read as a status change with a prefix label; other types show the
    // bare 12-hour time.
    if ("offline".equalsIgnoreCase(eventType))
    {
      tvAlertTime.setText(
          _context.getResources().getString(R.string.lbl_went_offline) + " " + eventTimeStr);
    } else if ("online".equalsIgnoreCase(eventType))
    {
      tvAlertTime.setText(
          _context.getResources().getString(R.string.lbl_came_online) + " " + eventTimeStr);
    } else
    {
      tvAlertTime.setText(eventTimeStr);
    }
    TextView tvAlertDuration = (TextView) currentView.findViewById(R.id.tv_alert_duration);
    // Status events carry no recording, so the duration, separator, play icon and type icon are
    // removed from the layout.
    if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType))
    {
      tvVerticalSeparator.setVisibility(View.GONE);
      tvAlertDuration.setVisibility(View.GONE);
      ivPlayCircle.setVisibility(View.GONE);
      ivAlertType.setVisibility(View.GONE);
    } else
    {
      //set event duration
      tvVerticalSeparator.setVisibility(View.VISIBLE);
      tvAlertDuration.setVisibility(View.VISIBLE);
      tvAlertDuration.setText(
          String.format(_context.getString(R.string.msg_event_duration), event.getDuration() + ""));
    }
    //change the text color for unplayed events
    if ("CREATED".equals(event.getEventState()) && !"online".equalsIgnoreCase(eventType) &&
        !"offline".equalsIgnoreCase(eventType))
    {
      currentView
          .setBackgroundColor(_context.getResources().getColor(R.color.light_gray, null));
      currentView.setBackgroundResource(R.drawable.border);
      tvCamName.setTextAppearance(R.style.tv_alert_header_blue_bold_style);
      tvAlertTime.setTextAppearance(R.style.tv_home_sub_header_gray_bold_style);
      tvVerticalSeparator.setTextAppearance(R.style.tv_home_sub_header_gray_bold_style);
      tvAlertDuration.setTextAppearance(R.style.tv_home_message_gray_bold_style);
    } else
    {
      currentView.setBackgroundResource(R.drawable.border_with_white_bg);
      tvCamName.setTextAppearance(R.style.tv_alert_header_blue_style);
      tvAlertTime.setTextAppearance(R.style.tv_home_sub_header_gray_style);
      tvVerticalSeparator.setTextAppearance(R.style.tv_home_sub_header_gray_style);
      tvAlertDuration.setTextAppearance(R.style.tv_home_message_gray_style);
    }
    ImageView cameraSurface = (ImageView) currentView.findViewById(R.id.iv_camera_surface);
    String thumbUrl = event.getThumbURL();
    try
    {
      // Status events use a fixed online or offline picture instead of a thumbnail.
      if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType))
      {
        Drawable onlineDrawable = null;
        if ("online".equalsIgnoreCase(eventType))
        {
          //set image icon
          onlineDrawable = _context.getResources()
              .getDrawable(R.drawable.image_cameraonline, null);
        } else
        {
          onlineDrawable = _context.getResources().getDrawable(R.drawable.image_cameraoffline, null);
        }

        if ("SAVED".equalsIgnoreCase(event.getEventState()))
        {
          // The cast assumes the resource is a bitmap drawable; any other drawable type throws,
          // and the outer catch logs it.
          BitmapDrawable bitmapDrawable = (BitmapDrawable) onlineDrawable;
          Bitmap bitmap = bitmapDrawable.getBitmap();
          cameraSurface.setImageBitmap(mergeImage(bitmap, _pinBitmap));
        } else
        {
          cameraSurface.setImageDrawable(onlineDrawable);
        }
      } else
      {
        // Cached thumbnails are keyed by event id, the same key GetImageTask stores under.
        Bitmap bit = ImageCacheUtils.getCachedImage(eventId);
        if (bit != null && bit.getWidth() > 0 && bit.getHeight() > 0)
        {
          // clear icon bitmap
          cameraSurface.setBackgroundResource(0);
          if ("SAVED".equals(event.getEventState()))
          {
            cameraSurface.setImageBitmap(mergeImage(bit, _pinBitmap));
          } else
          {
            cameraSurface.setImageBitmap(bit);
          }
        } else
        {
          //clear previous image
          cameraSurface.setImageResource(R.drawable.image_nopreview);
          //fetch new image
          if (thumbUrl.isEmpty())
          {
            // An empty thumbnail URL leaves the placeholder with no download.
            return;
          }
          if ("online".equalsIgnoreCase(eventType) && "offline".equalsIgnoreCase(eventType))
          {
            return;
          }
          try
          {
            boolean isSaved = "SAVED".equals(event.getEventState());
            // The task gets the flat index so it can work out its row later. The argument order
            // must match the casts in doInBackground: URL, image view, event id, saved flag.
            GetImageTask getImageTask = new GetImageTask(listPosition);
            getImageTask.execute(thumbUrl, cameraSurface, eventId,
                isSaved);
          } catch (Throwable taskException)
          {
            VCLog.error("GUI",
                "AlertsListAdapter: getView: Exception while starting GetImageTask->" + taskException.getMessage());
          }
        }
      }
    } catch (Throwable e)
    {
      VCLog.error("GUI",
          "AlertsListAdapter: getView: position->" + listPosition + " Exception->" + e.getMessage());
    }

  }

  /**
   * Draws the pin in the top right corner of a mutable ARGB_8888 copy and leaves the input bitmap
   * unchanged. The pin is a tenth of the image width, or a sixth below 100 px, and 1.2 times as
   * tall, placed 5 px from the right and top edges. For a 320 px image the pin is 32 by 38 at x =
   * 283; for 60 px it is 10 by 12 at x = 45. An image under 6 px wide gives a zero pin width,
   * which createScaledBitmap rejects with an exception.
   */
  public Bitmap mergeImage(Bitmap bitmapImage, Bitmap bitmapPin)
  {
    Bitmap bitmapMerged = bitmapImage.copy(Bitmap.Config.ARGB_8888, true);
    int pinWidth = bitmapImage.getWidth() / 10;
    if (bitmapImage.getWidth() < 100)
    {
      pinWidth = bitmapImage.getWidth() / 6;
    }
    int pinHeight = (int) (pinWidth * 1.2);
    // The scaled pin is a separate bitmap, so _pinBitmap itself keeps its size across calls.
    bitmapPin = Bitmap.createScaledBitmap(bitmapPin, pinWidth, pinHeight, true);
    int x = bitmapImage.getWidth() - bitmapPin.getWidth() - 5;
    int y = 5;
    Canvas canvasContext = new Canvas(bitmapMerged);
    canvasContext.drawBitmap(bitmapPin, x, y, new Paint(Paint.FILTER_BITMAP_FLAG));
    return bitmapMerged;
  }

  /**
   * Sets the list
   */
  public synchronized void setList(Activity activity,
                                   ArrayList<VCEvent> eventsList)
  {
    // A null list is ignored and the current rows stay. Otherwise the list is copied, regrouped
    // for the current orientation and redrawn. The selection is kept, so ids from the old list can
    // stay selected.
    if (eventsList != null)
    {
      if (_eventsList != null)
      {
        _eventsList.clear();
      }
      _eventsList = new ArrayList<VCEvent>(eventsList);
      _groupByDate();
      notifyDataSetChanged();
    }
  }

  /**
   * AsyncTask class for getting the camera snap image
   *
   */
  private class GetImageTask extends AsyncTask<Object, Void, Bitmap>
  {
    /**
     * Set in doInBackground from the params and used in onPostExecute; it is the view of the row
     * that was bound when the task started.
     */
    private ImageView ivCameraSurface = null;
    private boolean _isMarked = false;
    /**
     * Flat index of the event; onPostExecute divides it by _noOfItemsPerRow to get its row.
     */
    private int _position;

    public GetImageTask(int position)
    {
      _position = position;
    }

    @Override
    protected Bitmap doInBackground(Object... params)
    {
      InputStream in = null;
      HttpURLConnection httpCon = null;
      Bitmap bitmap = null;
      try
      {
        String imagePath = (String) params[0];
        URL url = new URL(imagePath);
        ivCameraSurface = (ImageView) params[1];
        String eventId = (String) params[2];
        _isMarked = (Boolean) params[3];
        //open http connection
        httpCon = (HttpURLConnection) url.openConnection();
        httpCon.setDoInput(true);
        httpCon.connect();
        //get image input stream
        in = httpCon.getInputStream();
        //decode stream as image
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 2 halves width and height, giving a quarter of the full pixel count.
        opt.inSampleSize = 2;
        bitmap = BitmapFactory.decodeStream(in, null, opt);
        ImageCacheUtils.cacheImage(eventId, bitmap);
      } catch (Throwable e)
      {
        VCLog.error("GUI",
            "AlertsListAdapter: GetImageTask: doInBackground: Exception->" + e.getMessage());
      } finally
      {
        // The stream and the connection are released on every path, including failures.
        if (in != null)
        {
          try
          {
            in.close();
          } catch (Exception closeException)
          {
            VCLog.error("GUI",
                "AlertsListAdapter: GetImageTask: doInBackground: close Exception->" + closeException.getMessage());
          }
        }
        if (httpCon != null)
        {
          httpCon.disconnect();
        }
      }
      return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
      super.onPostExecute(bitmap);
      try
      {
        // _listView stays null until the first getView, and in that case nothing is drawn.
        if (_listView != null)
        {
          int startIndex = _listView.getFirstVisiblePosition();
          int endIndex = _listView.getLastVisiblePosition();
          ivCameraSurface.setBackgroundResource(0);
          if ((_position / _noOfItemsPerRow) <= endIndex && ((_position / _noOfItemsPerRow) >= startIndex))
          {
            // A marked task with a null bitmap fails inside mergeImage; the catch below logs it
            // and the placeholder stays.
            if (_isMarked)
            {
              ivCameraSurface.setImageBitmap(mergeImage(bitmap, _pinBitmap));
            } else if (bitmap != null)
            {
              ivCameraSurface.setImageBitmap(bitmap);
            }
          }
        }
      } catch (Exception e)
      {
        VCLog.error("GUI",
            "AlertsListAdapter: GetImageTask: onPostExecute: Exception->" + e.getMessage());
      }
    }
  }

  /**
   * Takes a flat index, not a row. A null list gives null, and an out-of-range index also gives
   * null after its exception is caught. A placeholder entry is returned like any other event.
   */
  public VCEvent getEventAt(int position)
  {
    VCEvent vcEvent = null;
    try
    {
      if (_eventsList != null)
      {
        vcEvent = _eventsList.get(position);
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return vcEvent;
  }

  /**
   * Returns the live list, not a copy. Because selectDeselectAll(false) swaps in a new list, a
   * reference obtained earlier stops tracking the selection after that call.
   */
  public ArrayList<String> getSelectedEventIds()
  {
    return _selectedEventIds;
  }

  public void removeEventIdFromSelectedList(String eventId)
  {
    if (_selectedEventIds != null)
    {
      _selectedEventIds.remove(eventId);
    }
  }

  /**
   * Selecting adds every non-empty id not already present, which skips placeholders; deselecting
   * replaces the list. The redraw sets each checkbox before attaching its listener, so no
   * onCheckedChanged calls follow.
   */
  public void selectDeselectAll(boolean isSelectAll)
  {
    if (isSelectAll)
    {
      for (VCEvent event : _eventsList)
      {
        String eventId = event.getEventId();
        if (!TextUtils.isEmpty(eventId) && !_selectedEventIds.contains(eventId))
        {
          _selectedEventIds.add(eventId);
        }
      }
      //add
    } else
    {
      //remove
      _selectedEventIds = new ArrayList<String>();
    }
    notifyDataSetChanged();
  }

  /**
   * This function checks if as many ids are selected as there are events
   */
  public boolean isAllEventsSelected()
  {
    // Every current non-empty id must be selected. With no events and nothing selected, the
    // result is true.
    boolean status = false;
    try
    {
      // containsAll ignores extra selected ids, so ids kept from an earlier list still allow true:
      // selection {a, b, c} over events {a, b} gives true. An exception leaves the result false.
      ArrayList<String> allEventIds = _getEventIds();
      if (_selectedEventIds.containsAll(allEventIds))
      {
        status = true;
      }
    } catch (Exception e)
    {
      VCLog.error("GENERAL",
          "AlertsListAdapter: isAllEventsSelected: Exception->" + e.getMessage());
      e.printStackTrace();
    }
    return status;
  }

  private ArrayList<String> _getEventIds()
  {
    // Collects each non-empty event id once, in list order, skipping placeholders.
    ArrayList<String> idList = new ArrayList<String>();
    if (_eventsList != null && _eventsList.size() > 0)
    {
      for (VCEvent event : _eventsList)
      {
        String id = event.getEventId();
        if (!TextUtils.isEmpty(id))
        {
          if (!idList.contains(id))
          {
            idList.add(id);
          }
        }
      }
    }
    return idList;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Only the cell checkbox is handled, and its tag holds the event id set in _updateView. The
    // selection is updated before the outer listener runs, so that listener already sees the new
    // state; checking an id twice still adds it once.
    if (buttonView.getId() == R.id.cb_select)
    {
      String eventId = (String) buttonView.getTag();
      if (isChecked)
      {
        if (!_selectedEventIds.contains(eventId))
        {
          _selectedEventIds.add(eventId);
        }
      } else
      {
        _selectedEventIds.remove(eventId);
      }
      //call the listener
      if (_checkedChangeListener != null)
      {
        _checkedChangeListener.onCheckedChanged(buttonView, isChecked);
      }
    }
  }
}
