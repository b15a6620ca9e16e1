package com.fenvedex.thehome.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Month calendar for picking one day: a header with the month and previous / next arrows, the
 * week day names, six weeks of days, and Cancel / OK. A tap selects a day, a long press reports it
 * to the handler, OK hands the selected day (at 00:00) to the handler. Days after today cannot be
 * picked. The view builds its own children, so a layout only has to place it.
 */
public class CustomCalendarView extends LinearLayout {

	private static final int DAYS_COUNT = 42;
	private static final int COLOR_TEXT = Color.BLACK;
	private static final int COLOR_OTHER_MONTH = Color.GRAY;
	private static final int COLOR_DISABLED = Color.LTGRAY;
	private static final int COLOR_SELECTED = 0xFF1E88E5;

	/**
	 * Receives the user's choices.
	 */
	public interface EventHandler {
		void onDayLongPress(Date date);

		void onOk(Date selectedDate);

		void onCnacel();
	}

	private EventHandler _eventHandler;
	/** Any moment in the month shown. */
	private Calendar _shownMonth = Calendar.getInstance();
	private Date _selectedDate;
	private HashSet<Date> _events;
	private int _maxPastDays = -1;

	private TextView _tvMonth;
	private TextView[] _dayCells = new TextView[DAYS_COUNT];
	private Date[] _cellDates = new Date[DAYS_COUNT];

	public CustomCalendarView(Context context) {
		super(context);
		_initControl(context);
	}

	public CustomCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_initControl(context);
	}

	public void setEventHandler(EventHandler eventHandler) {
		_eventHandler = eventHandler;
	}

	/**
	 * Shows the month of the selected day.
	 *
	 * @param events days to mark in bold (e.g. days with recordings); null marks none
	 * @param selectedDate day selected at start; null selects today
	 * @param maxPastDays how many days before today can be picked; -1 for no limit
	 */
	public void updateCalendar(HashSet<Date> events, Date selectedDate, int maxPastDays) {
		_events = events;
		_maxPastDays = maxPastDays;
		_selectedDate = _startOfDay(selectedDate == null ? new Date() : selectedDate);
		_shownMonth.setTime(_selectedDate);
		_showMonth();
	}

	private void _initControl(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = _dp(8);
		setPadding(padding, padding, padding, padding);

		// Header: previous month, month name, next month.
		LinearLayout header = _row(context);
		TextView tvPrev = _cell(context, "<");
		tvPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_shownMonth.add(Calendar.MONTH, -1);
				_showMonth();
			}
		});
		_tvMonth = _cell(context, "");
		_tvMonth.setTypeface(Typeface.DEFAULT_BOLD);
		TextView tvNext = _cell(context, ">");
		tvNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_shownMonth.add(Calendar.MONTH, 1);
				_showMonth();
			}
		});
		header.addView(tvPrev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(_tvMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
		header.addView(tvNext, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Week day names, starting at the locale's first day of the week.
		LinearLayout weekDays = _row(context);
		String[] shortNames = new DateFormatSymbols().getShortWeekdays();
		int firstDay = _shownMonth.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			TextView tvName = _cell(context, shortNames[(firstDay - 1 + i) % 7 + 1]);
			tvName.setTextColor(COLOR_OTHER_MONTH);
			weekDays.addView(tvName, new LayoutParams(_dp(40), LayoutParams.WRAP_CONTENT));
		}
		addView(weekDays);

		// Six weeks of day cells.
		for (int week = 0; week < 6; week++) {
			LinearLayout row = _row(context);
			for (int day = 0; day < 7; day++) {
				final int index = week * 7 + day;
				TextView tvDay = _cell(context, "");
				tvDay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						_selectedDate = _cellDates[index];
						_showMonth();
					}
				});
				tvDay.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (_eventHandler != null) {
							_eventHandler.onDayLongPress(_cellDates[index]);
						}
						return true;
					}
				});
				_dayCells[index] = tvDay;
				row.addView(tvDay, new LayoutParams(_dp(40), LayoutParams.WRAP_CONTENT));
			}
			addView(row);
		}

		// Cancel and OK.
		LinearLayout buttons = _row(context);
		TextView tvCancel = _cell(context, context.getString(android.R.string.cancel));
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_eventHandler != null) {
					_eventHandler.onCnacel();
				}
			}
		});
		TextView tvOk = _cell(context, context.getString(android.R.string.ok));
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_eventHandler != null) {
					_eventHandler.onOk(_selectedDate);
				}
			}
		});
		buttons.addView(tvCancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(tvOk, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		updateCalendar(null, null, -1);
	}

	/**
	 * Fills the cells for the month in _shownMonth, from the start of the week holding its 1st.
	 */
	private void _showMonth() {
		_tvMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(_shownMonth.getTime()));

		Date today = _startOfDay(new Date());
		Calendar earliest = null;
		if (_maxPastDays >= 0) {
			earliest = Calendar.getInstance();
			earliest.setTime(today);
			earliest.add(Calendar.DAY_OF_MONTH, -_maxPastDays);
		}

		Calendar cell = (Calendar) _shownMonth.clone();
		cell.set(Calendar.DAY_OF_MONTH, 1);
		int leadingDays = (cell.get(Calendar.DAY_OF_WEEK) - cell.getFirstDayOfWeek() + 7) % 7;
		cell.add(Calendar.DAY_OF_MONTH, -leadingDays);
		cell.setTime(_startOfDay(cell.getTime()));

		int shownMonth = _shownMonth.get(Calendar.MONTH);
		for (int i = 0; i < DAYS_COUNT; i++) {
			Date date = cell.getTime();
			TextView tvDay = _dayCells[i];
			_cellDates[i] = date;
			tvDay.setText(String.valueOf(cell.get(Calendar.DAY_OF_MONTH)));

			boolean isEnabled = !date.after(today) && (earliest == null || !date.before(earliest.getTime()));
			boolean isSelected = date.equals(_selectedDate);
			tvDay.setEnabled(isEnabled);
			tvDay.setSelected(isSelected);
			tvDay.setTypeface(null, _hasEvent(date) ? Typeface.BOLD : Typeface.NORMAL);
			tvDay.setBackgroundColor(isSelected ? COLOR_SELECTED : Color.TRANSPARENT);
			if (isSelected) {
				tvDay.setTextColor(Color.WHITE);
			} else if (!isEnabled) {
				tvDay.setTextColor(COLOR_DISABLED);
			} else if (cell.get(Calendar.MONTH) != shownMonth) {
				tvDay.setTextColor(COLOR_OTHER_MONTH);
			} else {
				tvDay.setTextColor(COLOR_TEXT);
			}
			cell.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private boolean _hasEvent(Date day) {
		if (_events == null) {
			return false;
		}
		for (Date event : _events) {
			if (_startOfDay(event).equals(day)) {
				return true;
			}
		}
		return false;
	}

	private static Date _startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	private LinearLayout _row(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		return row;
	}

	private TextView _cell(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(COLOR_TEXT);
		int padding = _dp(8);
		textView.setPadding(0, padding, 0, padding);
		return textView;
	}

	private int _dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
