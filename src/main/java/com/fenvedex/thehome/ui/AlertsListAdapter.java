/*
 * Feeds a ListView with alert events grouped by day. It inserts a header row before each run of
 * events that share a date and tracks which events the user has checked. Incoming lists are copied
 * and passed through _groupByDate, which rebuilds _eventsList with placeholder entries, records
 * header text by position in _subHeaders and keeps the order of dates in _sortedDates. getView
 * uses those two structures to tell header rows from event rows and to alternate blue and brown
 * styling by each date's index. Checkbox changes come back through onCheckedChanged, which updates
 * _selectedEventIds and forwards the change to the listener given to the constructor.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class AlertsListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private CompoundButton.OnCheckedChangeListener _checkedChangeListener;
    private ListView _listView;
    private Context _context;
    private LayoutInflater _inflater;
    private ArrayList<VCEvent> _eventsList;
    /**
     * Maps a row position in _eventsList to the header text shown there; a position present here
     * holds a header placeholder, not a real event.
     */
    private HashMap<Integer, String> _subHeaders;
    /**
     * Ids of checked events, kept free of duplicates by onCheckedChanged and selectDeselectAll;
     * getSelectedEventIds hands out this same list object.
     */
    private ArrayList<String> _selectedEventIds;
    /**
     * Header labels in the order they first appear, one per new run of dates; a label's index
     * decides its colour in _useBlue, so a date that appears again later keeps the colour of its
     * first index.
     */
    private Vector<String> _sortedDates;
    /**
     * Pattern used to format today's date for comparison with each event's date string; only an
     * exact string match turns a header into "Today".
     */
    private final String DATE_FORMAT = "MM/dd/yyyy";
    private Bitmap _pinBitmap;
    private Bitmap _noPreview;
    private Bitmap _bitOffline;
    private Bitmap _bitOnline;

    private int imageWidth;
    private int imageHeight;

    public AlertsListAdapter(Context context, ArrayList<VCEvent> eventsList, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        _context = context;
        _inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The caller's list is copied, so later changes to it do not alter the rows; a null list
        // yields an empty adapter.
        if (eventsList != null) {
            _eventsList = new ArrayList<>(eventsList);
        } else {
            _eventsList = new ArrayList<>();
        }

        _subHeaders = new HashMap<>();

        _selectedEventIds = new ArrayList<>();
        _checkedChangeListener = checkedChangeListener;

        // Grouping runs before the list is shown because it inserts the header placeholders that
        // getCount and getView rely on.
        _groupByDate();

        imageWidth = _context.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_width);
        imageHeight = _context.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_height);

        _noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_nopreview);
        _bitOffline = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_cameraoffline);
        _bitOnline = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_cameraonline);

    }

    /**
     * Empties the selection and the events but leaves _subHeaders and _sortedDates as they were
     * and does not notify the list view.
     */
    public void clearCurrentList() {
        _clearSelectedEventIds();
        if (_eventsList != null) {
            _eventsList.clear();
        }
    }

    private void _clearSelectedEventIds() {
        if (this._selectedEventIds != null) {
            this._selectedEventIds.clear();
        }
    }

    /**
     * Rebuilds _eventsList so each change of date is preceded by an empty VCEvent placeholder
     * whose index is stored in _subHeaders. Example: events dated X, X, Y become [placeholder, X1,
     * X2, placeholder, Y1] with _subHeaders {0: X, 3: Y} and _sortedDates [X, Y]. Only a change
     * from the previous non-empty date opens a new group, so a date that comes back after another
     * date gets a second header.
     */
    private void _groupByDate() {
        // Add sub headers based on date
        if (_eventsList == null) {
            return;
        }
        _subHeaders = new HashMap<>();
        _sortedDates = new Vector<>();
        int eventsListSize = _eventsList.size();

        Vector<VCEvent> subHeadersAdded = new Vector<>();
        String previousDate = "";
        for (int i = 0; i < eventsListSize; i++) {
            VCEvent event = _eventsList.get(i);
            String currentDate = DateTimeUtils.getLocalDateString24Format(event.getEventDateTime());
            // Events without a date get no header of their own and are appended to whatever group
            // is open, or ahead of the first header if none is.
            if (currentDate == null || currentDate.trim().length() == 0) {
                // No date so skip
            } else if (!previousDate.equals(currentDate)) {
                // The placeholder is added before its event, so size() - 1 below is the
                // placeholder's index in the final list.
                subHeadersAdded.add(new VCEvent());
                // This is special case which is required for "Today" - If Today date is used.
                String todaysDate = DateTimeUtils.getFormattedTime(DATE_FORMAT);
                if (todaysDate.equals(currentDate)) {
                    // The "Today" header is stored at the index of its placeholder, like any
                    // other date.
                    _subHeaders.put(subHeadersAdded.size() - 1, "Today");
                    _sortedDates.add("Today");
                } else {
                    _subHeaders.put(subHeadersAdded.size() - 1, currentDate);
                    _sortedDates.add(currentDate);
                }
                previousDate = currentDate;
            }
            subHeadersAdded.add(event);
        }
        // The grouped copy replaces the input, so every later position, count and lookup includes
        // the header rows.
        _eventsList = new ArrayList<>(subHeadersAdded);
    }

    @Override
    public int getCount() {
        if (_eventsList != null) {
            return _eventsList.size();
        }
        return 0;
    }

    @Override
    public VCEvent getItem(int position) {
        // Throws for positions out of range, unlike getEventAt.
        return _eventsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        try {

            if (_listView == null) {
                _listView = (ListView) parent;
            }

            // Every day sub header
            if (_subHeaders.get(position) != null) {
                // Alternate header colors by date group
                if (_useBlue(_subHeaders.get(position))) {
                    // Header colour follows the label's index in _sortedDates: index 0 is blue, 1
                    // brown, 2 blue, and so on.
                    v = _inflater.inflate(R.layout.subheader_blue, null);
                } else {
                    v = _inflater.inflate(R.layout.subheader_brown, null);
                }

                ((TextView) v.findViewById(R.id.tv_subheader_text)).setText(_subHeaders.get(position));
                v.invalidate();
                FontUtils.setRobotoFont(_context, v);

            } else {
                // Regular event item
                VCEvent event = _eventsList.get(position);

                // Used as a tag for the check box listener
                String eventId = event.getEventId();
                // Time and colour here prefer the record time, while _groupByDate grouped by the
                // event date time, so the two dates can differ for the same event.
                String date = event.getEventRecordTime();
                if (date == null || date.trim().length() == 0) {
                    // Fall back to the event date time
                    date = event.getEventDateTime();
                }

                // Even date groups use blue, odd ones brown
                String groupDate = DateTimeUtils.getLocalDateString24Format(date);
                // Mirrors the "Today" relabelling in _groupByDate so the lookup in _useBlue can
                // find the same label.
                if (DateTimeUtils.getFormattedTime(DATE_FORMAT).equals(groupDate)) {
                    groupDate = "Today";
                }
                // useBlue also chooses the bold camera-name style further down.
                boolean useBlue = _useBlue(groupDate);
                if (useBlue) {
                    v = _inflater.inflate(R.layout.alert_list_item_blue, null);
                } else {
                    v = _inflater.inflate(R.layout.alert_list_item_brown, null);
                }

                boolean isEventFinalized = event.isEventFinalized();
                TextView tvCameraName = v.findViewById(R.id.tv_camera_name);

                CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_select);
                // The event id travels on the checkbox tag so onCheckedChanged knows which event
                // changed.
                checkBox.setTag(eventId);
                checkBox.setVisibility(View.VISIBLE);
                // The checked state is set before this adapter is registered as listener, so
                // restoring it on a freshly inflated view does not fire onCheckedChanged.
                if (this._selectedEventIds.contains(eventId)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                checkBox.setOnCheckedChangeListener(this);

                TextView tvVerticalSep = v.findViewById(R.id.tv_veritcal_separator);
                ImageView ivAlertType = (ImageView) v.findViewById(R.id.iv_alert_type);
                String eventType = event.getEventType();
                tvCameraName.setText(VCCameraList.getInstance().getCameraName(event.getCameraId()));

                // Type icons are set only for finalized events; an unlisted type or an unfinalized
                // event keeps whatever image the layout defines.
                if (isEventFinalized) {
                    if ("Intrusion".equalsIgnoreCase(eventType)) {
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.icon_intrusion_events_all, null));
                    } else if ("Audio Alert".equalsIgnoreCase(eventType)) {
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.icon_noise_events_all, null));
                    } else if ("Camera Tampered".equalsIgnoreCase(eventType)) {
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.icon_tamper_events_all, null));
                    } else if ("Offline Alert".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType))
                        // Add Offline state
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.icon_cameraoffline_all, null));
                    else if ("online".equalsIgnoreCase(eventType)) {
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.icon_cameraonline_all, null));
                    } else if ("Manual Record".equalsIgnoreCase(eventType)) {
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.icon_manual_record_all, null));
                    } else if ("Motion".equalsIgnoreCase(eventType)) {
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.icon_motion_events_all, null));
                    } else if ("Face Entered".equalsIgnoreCase(eventType)) {
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.icon_user_events_all, null));
                    } else if ("piralarm".equalsIgnoreCase(eventType)) {
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.icon_pir_events_all, null));
                    } else if ("SD Card Removed".equalsIgnoreCase(eventType)) {
                        ivAlertType.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_sdcard_remove, null));
                    }
                }

                // Error code 429: show the play button with the no-preview image.
                ImageView ivPlay = (ImageView) v.findViewById(R.id.iv_play);
                String errorCode = event.getErrorCode();
                // A 429 error code shows the play button with the no-preview image as its
                // background, even when the event is not finalized.
                if (!errorCode.isEmpty() && errorCode.equals("429")) {
                    ivPlay.setVisibility(View.VISIBLE);
                    ivPlay.setBackgroundResource(R.drawable.image_nopreview);
                } else if (isEventFinalized) {
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    // If event is not finalized, Don't show play button.
                    ivPlay.setVisibility(View.INVISIBLE);
                }

                String time = DateTimeUtils.getLocalTimeString12Format(date);
                TextView tvTime = (TextView) v.findViewById(R.id.tv_alert_time);
                if ("offline".equalsIgnoreCase(eventType)) {
                    tvTime.setText(time);
                } else if ("online".equalsIgnoreCase(eventType)) {
                    tvTime.setText(time);
                } else {
                    tvTime.setText(time);
                }

                TextView tvDuration = (TextView) v.findViewById(R.id.tv_alert_duration);
                // State events (online/offline) hide the duration, the separator and the play
                // button, overriding the play visibility chosen above.
                if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {
                    // For states, no duration is shown.
                    tvVerticalSep.setVisibility(View.GONE);
                    tvDuration.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.GONE);
                    tvTime.setTextAppearance(R.style.tv_home_sub_header_gray_style);
                } else {
                    tvVerticalSep.setVisibility(View.VISIBLE);
                    tvDuration.setVisibility(View.VISIBLE);
                    // The duration is inserted as text into the msg_event_duration format string.
                    String strDuration = String.format(_context.getString(R.string.msg_event_duration), "" + event.getDuration());
                    tvDuration.setText(strDuration);
                }

                String state = event.getEventState();
                // Events still in CREATED state, other than online/offline states, get bold text
                // and a light gray row background.
                if ("CREATED".equals(state) && !"online".equalsIgnoreCase(eventType)
                        && !"offline".equalsIgnoreCase(eventType)) {
                    if (useBlue) {
                        tvCameraName.setTextAppearance(R.style.tv_alert_header_blue_bold_style);
                    } else {
                        tvCameraName.setTextAppearance(R.style.tv_alert_header_green_bold_style);
                    }
                    tvTime.setTextAppearance(R.style.tv_home_message_gray_bold_style);
                    tvVerticalSep.setTextAppearance(R.style.tv_home_message_gray_bold_style);
                    tvDuration.setTextAppearance(R.style.tv_home_message_gray_bold_style);
                    v.setBackgroundColor(_context.getResources().getColor(R.color.light_gray, null));
                }

                // These colours are set after every setTextAppearance call, so they win over any
                // colour the styles apply.
                tvCameraName.setTextColor(Color.parseColor("#015C7E"));
                tvTime.setTextColor(Color.parseColor("#015C7E"));
                tvDuration.setTextColor(Color.parseColor("#015C7E"));

                IVImageView ivCameraSurface = (IVImageView) v.findViewById(R.id.iv_camera_surface);
                String thumbUrl = event.getThumbURL();

                // Image errors are caught and logged here so that the font step below still runs
                // for the row.
                try {
                    ImageView iv = v.findViewById(R.id.iv_mark);
                    IVImageView ivCameraThumbnail = v.findViewById(R.id.iv_camera_surface);
                    if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {
                        // State rows take the camera's cached bitmap, keyed by camera id, instead
                        // of loading a thumbnail URL.
                        ivCameraThumbnail.setBitmap(IVImageCache.getBitmap(event.getCameraId()));
                        if ("SAVED".equals(state)) {
                            iv.setVisibility(View.VISIBLE);
                        } else {
                            iv.setVisibility(View.GONE);
                        }
                    } else {
                        if (event.getEventType().equalsIgnoreCase("online") || event.getEventType().equalsIgnoreCase("offline")) {
                            IVCustomer.getInstance().getCustomerId();
                            ivCameraThumbnail.setImageParams(event.getCameraId(), _noPreview, true);
                            ivCameraThumbnail.setBitmap(IVImageCache.getBitmap(event.getCameraId()));
                        } else {
                            // Other events set image params with the event id and _noPreview, then
                            // load from the event's thumbnail URL.
                            ivCameraThumbnail.setImageParams(eventId, _noPreview, true);
                            ivCameraThumbnail.setImageUrl(thumbUrl);
                        }
                        // Show the mark for saved events
                        if ("SAVED".equals(state)) {
                            iv.setVisibility(View.VISIBLE);
                        } else {
                            iv.setVisibility(View.GONE);
                        }
                    }
                } catch (Throwable e) {
                    // The row is still returned after this; only the thumbnail and mark steps may
                    // be incomplete.
                    VCLog.error("GUI", "AlertsListAdapter: getView: position->" + position + " Exception->" + e.getMessage());
                }

                FontUtils.setRobotoFont(_context, v);
            }

        } catch (Exception ex) {
            // On failure the view built so far, or the passed view if nothing was inflated yet, is
            // returned.
            VCLog.error("GUI", "AlertsListAdapter: getView: Exception->" + ex.getMessage() + " position->" + position);
            ex.printStackTrace();
        }
        return v;
    }

    /**
     * Returns true when the label's first index in _sortedDates is even; a label that is not
     * found, or no date list at all, also gives blue. Example: with _sortedDates [Today, X, Y],
     * Today is blue, X brown and Y blue.
     */
    private boolean _useBlue(String date) {
        if (_sortedDates != null) {
            int size = _sortedDates.size();
            for (int i = 0; i < size; i++) {
                if (date.equals(_sortedDates.get(i))) {
                    return i % 2 == 0;
                }
            }
        }
        return true;
    }

    /**
     * A null list is ignored and keeps the current rows; otherwise the list is copied, regrouped
     * and the view notified. The selection is left untouched, so ids of events no longer present
     * stay selected.
     */
    public synchronized void setList(Activity act, ArrayList<VCEvent> eventsList) {
        if (eventsList != null) {
            if (this._eventsList != null) {
                this._eventsList.clear();
            }
            this._eventsList = new ArrayList<>(eventsList);
            _groupByDate();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Unlike getItem, returns null when the position is out of range, after printing the stack
     * trace; a header position returns its placeholder event.
     */
    public VCEvent getEventAt(int position) {
        VCEvent event = null;
        try {
            if (this._eventsList != null) {
                event = this._eventsList.get(position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return event;
    }

    /**
     * Returns the live list, not a copy; selectDeselectAll(false) swaps in a new list, so a
     * reference obtained earlier stops tracking the selection.
     */
    public ArrayList<String> getSelectedEventIds() {
        return this._selectedEventIds;
    }

    public void removeEventIdFromSelectedList(String eventId) {
        if (this._selectedEventIds != null) {
            this._selectedEventIds.remove(eventId);
        }
    }

    /**
     * Selecting adds every non-empty id not yet present and keeps earlier selections; deselecting
     * replaces the list with an empty one. In both cases the list view is redrawn so the
     * checkboxes pick up the new state.
     */
    public void selectDeselectAll(boolean select) {
        if (select) {
            for (VCEvent event : this._eventsList) {
                String eventId = event.getEventId();
                if (!TextUtils.isEmpty(eventId)) {
                    if (!this._selectedEventIds.contains(eventId)) {
                        this._selectedEventIds.add(eventId);
                    }
                }
            }
        } else {
            this._selectedEventIds = new ArrayList<String>();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns false only when some current id is missing from the selection or the check throws;
     * extra selected ids that are not in the list do not matter.
     */
    public boolean isAllEventsSelected() {
        try {
            ArrayList<String> eventIds = _getEventIds();
            // Every current id must be selected, so an empty list with nothing selected counts as
            // all selected.
            if (this._selectedEventIds.containsAll(eventIds)) {
                return true;
            }
        } catch (Exception ex) {
            VCLog.error("GENERAL", "AlertsListAdapter: isAllEventsSelected: Exception->" + ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Collects each non-empty id once, in list order; rows with a null or empty id are left out.
     */
    private ArrayList<String> _getEventIds() {
        // Prepare and return an array of all event Ids
        ArrayList<String> events = new ArrayList<String>();
        if (this._eventsList != null && this._eventsList.size() > 0) {
            for (VCEvent event : this._eventsList) {
                String eventId = event.getEventId();
                if (!TextUtils.isEmpty(eventId)) {
                    if (!events.contains(eventId)) {
                        events.add(eventId);
                    }
                }
            }
        }
        return events;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the row checkboxes are handled; other buttons are neither recorded nor forwarded.
        if (buttonView.getId() == R.id.cb_select) {
            String eventId = (String) buttonView.getTag();
            if (isChecked) {
                if (!this._selectedEventIds.contains(eventId)) {
                    this._selectedEventIds.add(eventId);
                }
            } else {
                // Removing an id that is absent leaves the list unchanged.
                this._selectedEventIds.remove(eventId);
            }
            // The outside listener is told after the selection list is updated, so it already sees
            // the new state.
            if (this._checkedChangeListener != null) {
                this._checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    }
}
