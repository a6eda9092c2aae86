/*
 * Lets the user enter a count of individuals with one 0 to 9 wheel per decimal digit. newInstance
 * stores the number of dials and the starting value as arguments, and onCreate reads them and
 * sizes the picker array. onCreateView then builds the wheels with the most significant digit on
 * the left. Done combines the wheels into a number, shows it in the attached TextView and stores
 * it. The wheels' reading is saved across recreation.
 */
package com.lorbetor.whalealert.selectors.general;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;

public class NumberPickerFragment extends DialogFragment
{

  /**
   * Also the maximum number of digits, so the largest value is 10 to the power of this minus 1.
   */
  private int       numberOfDials;
  private int       currentValue;
  private TextView  textView;
  /**
   * Index 0 holds the units digit and higher indices hold higher powers of ten.
   */
  private NumberPicker[]
                    numPickers;
  private static final String
                    ARG_numDials            = "numDials";
  private static final String
                    ARG_initValue            = "initValue";


  public NumberPickerFragment() {
    // Required empty public constructor
  }

  /**
   * Use this rather than the empty constructor, because onCreate allocates numPickers only when
   * arguments are present, and onCreateView needs that array.
   */
  public static NumberPickerFragment newInstance(int numDials, int initialValue) {
    NumberPickerFragment fragment = new NumberPickerFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_numDials, numDials);
    args.putInt(ARG_initValue, initialValue);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      numberOfDials = getArguments().getInt(ARG_numDials);
      currentValue = getArguments().getInt(ARG_initValue);
      numPickers = new NumberPicker[numberOfDials];
    }
    // A saved value takes precedence over the initial argument, so the wheels show what the user
    // had turned to before recreation.
    if (savedInstanceState != null) {
      currentValue = savedInstanceState.getInt("CurrentValue");
    }
  }


  /**
   * k counts digits from the right, starting at 0. For n=47, k=0 gives 7, k=1 gives 4, and k=2
   * gives 0 because the string length of 2 is not greater than 2.
   */
  private int getDigit(int n, int k) {
   String s= Integer.toString(n);
   if (s.length()<= k) return 0;
    return Character.getNumericValue(s.charAt(s.length() - k - 1));
  }

  /**
   * Rebuilds the number from the wheels: with values 7, 4 and 0 at indices 0, 1 and 2, the result
   * is 7 + 4*10 + 0*100 = 47.
   */
  private int getValue()
  {
    int result=0;
    int factor=1;
    for (int i =0; i < numberOfDials; i++)
    {
      result+= numPickers[i].getValue() * factor;
      factor*=10;
    }
    return result;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
  LinearLayout layout1 = new LinearLayout(getActivity());
    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    layout1.setLayoutParams(params1);
      // Counts down so the highest-index wheel is added first and appears leftmost, the order in
      // which the digits are read.
      for(int i = numberOfDials-1; i >=0; i--)
      {
        numPickers[i] = new NumberPicker(getActivity());
        numPickers[i].setMaxValue(9);
        numPickers[i].setMinValue(0);
        numPickers[i].setValue(getDigit(currentValue, i));

        layout1.addView(numPickers[i]);
      }

     LinearLayout  l= new LinearLayout(getActivity());
      l.setOrientation(LinearLayout.VERTICAL);
      l.addView(layout1);
      Button b = new Button(getActivity());
      b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reads the wheels only on Done, so turning them has no effect until the user confirms.
          currentValue=getValue();
          onNumberSet(currentValue);
          dismiss();
        }
      });
      params1.gravity =  Gravity.CENTER_HORIZONTAL;
      b.setLayoutParams(params1);
      b.setText(R.string.java_selectors_done);
      l.addView(b);
            getDialog().setTitle(R.string.java_sighting_live_report_activity_number);
    return l;
  }

  public void onNumberSet(int number)
  {
    onSet(Integer.toString(number));
  }

  public void onAttach(Activity activity) {
      super.onAttach(activity);
  }

  @Override
  public void onDetach() {
      super.onDetach();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the wheels' current reading rather than currentValue, so changes that were not yet
    // confirmed survive recreation.
    outState.putInt("CurrentValue", getValue());
  }

  public void setTextView(TextView tv)
  {
    this.textView=tv;
  }

  /**
   * Both the display and the store update are skipped unless a TextView was attached with
   * setTextView.
   */
  public void onSet(String nVal)
  {
    if (textView != null)
    {
      textView.setText(nVal);
      SightingDataStore.getDataStore().put(SightingDataStore.INDVIDUALS, nVal);
    }
  }
}
