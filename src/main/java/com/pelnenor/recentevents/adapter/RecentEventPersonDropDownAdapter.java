/*
 * Backs a dropdown of people whose rows show full name and employee code in parentheses, reporting
 * each item as its employee-code string. Count, items and rows come from the public employees
 * list, which updatePerons replaces before refreshing. ListFilter narrows nothing: each pass
 * returns the whole current list, and publishing only invalidates the adapter, so typed text never
 * changes which people are offered.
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

public class RecentEventPersonDropDownAdapter extends ArrayAdapter {

    private List<Person> dataListAllItems;
    public List<Person> employees = new ArrayList<>();
    private Context context;
    private int itemLayout;
    private ListFilter listFilter = new ListFilter();

    public RecentEventPersonDropDownAdapter(
            Context context,
            int inputToken_itemRes,
            List<Person> employees)
    {
        // The list goes to ArrayAdapter as well, but getCount, getItem and getView read the
        // employees field instead.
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
        // Returns the code string, so a caller needing the Person uses getPerson with the same
        // position.
        return employees.get(position).getEmployeeCode();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // The first time, a row is inflated and its text views are cached in a ViewHolder tag;
        // reused rows are rebound in the else branch.
        if (rowView == null) {
            holder = new ViewHolder();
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
            holder = (ViewHolder) convertView.getTag();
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

    /**
     * Replaces the list by reference and redraws; the filter's next pass then returns this list.
     */
    public void updatePerons(List<Person> employee) {
        employees = employee;
        notifyDataSetChanged();
    }

    public Person getPerson(int position) {
        return employees.get(position);
    }

    public class ListFilter extends Filter {

        private Object lock = new Object();

        /**
         * The constraint is ignored; this runs on Filter's worker thread and just hands back the
         * current list and its size.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            filterResults.values = employees;
            filterResults.count = employees.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The results are unused; invalidating tells the attached view its data is no longer
            // valid, whatever the count.
            notifyDataSetInvalidated();
        }
    }

    public static class ViewHolder {
        public Person person;
        public TextView txt_emp_code;
        public TextView txt_person_name;
    }
}
