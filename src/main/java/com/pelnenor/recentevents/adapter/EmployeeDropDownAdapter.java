/*
 * Backs a dropdown of people, drawing each row as full name plus employee code in parentheses and
 * reporting items as employee-code strings. Count, items and rows all come from the public
 * employees list. ListFilter swaps that list for the people whose code starts with the typed text.
 * Filtering searches a snapshot taken on the first filter pass, so clearing the text brings back
 * the full list. getPerson gives the Person behind a position, since getItem returns only the
 * code.
 */
package com.pelnenor.recentevents.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.recentevents.R;

import java.util.ArrayList;
import java.util.List;

public class EmployeeDropDownAdapter extends ArrayAdapter {

    /**
     * Current visible list, replaced by updatePerons and by each filter result, and read by
     * getCount, getItem and getView.
     */
    public List<Person> employees = new ArrayList<>();
    private Context context;
    private int itemLayout;
    private EmployeeDropDownAdapter.ListFilter listFilter = new EmployeeDropDownAdapter.ListFilter();
    /**
     * Snapshot of the full list, copied from employees on the first filter pass and searched by
     * every later pass.
     */
    private List<Person> dataListAllItems;

    public EmployeeDropDownAdapter(Context context, int inputToken_itemRes, List<Person> employees) {
        // The list also goes to ArrayAdapter, but the overrides below read the employees field, so
        // reassigning that field leaves the superclass copy as it was.
        super(context, inputToken_itemRes, employees);
        this.employees = employees;
        this.context = context;
        this.itemLayout = inputToken_itemRes;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        // Returns the code string, not the Person, so whatever displays the chosen item displays
        // the code.
        return employees.get(position).getEmployeeCode();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeDropDownAdapter.ViewHolder holder;
        View rowView = convertView;
        // A fresh row is inflated, its two text views are looked up once, and they are cached in a
        // ViewHolder tag for reuse.
        if (rowView == null) {
            holder = new EmployeeDropDownAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(itemLayout, parent, false);
            Person person = employees.get(position);
            holder.txt_person_name = (TextView) rowView.findViewById(R.id.txt_person_name);
            String fullName = person.getFirstName() + " " + person.getLastName();
            holder.txt_person_name.setText(fullName);
            holder.txt_emp_code = (TextView) rowView.findViewById(R.id.txt_person_emp_code);
            holder.txt_emp_code.setText(
                    "(" + person.getEmployeeCode() + ")");
            holder.person = employees.get(position);
            rowView.setTag(holder);
        } else {
            holder = (EmployeeDropDownAdapter.ViewHolder) convertView.getTag();
            // A recycled row must show the person at its new position
            Person person = employees.get(position);
            holder.txt_person_name.setText(person.getFirstName() + " " + person.getLastName());
            holder.txt_emp_code.setText("(" + person.getEmployeeCode() + ")");
            holder.person = person;
        }
        return rowView;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public void updatePerons(List<Person> employee) {
        employees = employee;
        notifyDataSetChanged();
    }

    public Person getPerson(int position) {
        return employees.get(position);
    }

    public class ListFilter extends Filter {

        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Filter runs performFiltering on a worker thread; the snapshot is taken only once, so
            // lists passed to updatePerons later are not what gets searched.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<>(employees);
                }
            }

            // Null or empty text returns the snapshot list itself, so employees then refers to the
            // same list as dataListAllItems.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    filterResults.values = dataListAllItems;
                    filterResults.count = dataListAllItems.size();
                }
            } else {

                // Prefix match on lowercased codes: with codes E100, E200 and F300, typing "e"
                // keeps E100 and E200, count 2.
                String searchStr = constraint.toString().toLowerCase();

                ArrayList<Person> matchValues = new ArrayList<>();

                for (Person dataItem : dataListAllItems) {
                    if (dataItem.getEmployeeCode().toLowerCase().startsWith(searchStr))
                        matchValues.add(dataItem);
                }

                filterResults.values = matchValues;
                filterResults.count = matchValues.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null)
                employees = (ArrayList<Person>) results.values;
            else
                employees = null;


            // A non-empty result refreshes the rows; an empty one, such as typing "x" above,
            // invalidates the data and leaves getCount at 0.
            if (results.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();


        }
    }

    /**
     * Per-row cache of the two text views and the person currently drawn in that row.
     */
    public static class ViewHolder {
        public Person person;
        public TextView txt_emp_code;
        public TextView txt_person_name;
    }
}
