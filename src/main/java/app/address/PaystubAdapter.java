/*
 * Binds a list of PayStub records into a RecyclerView, one full pay-stub card per item inflated
 * from adapter_view_paystubs. PaystubViewHolder looks up the card's fixed views once, and
 * onBindViewHolder reaches them through the holder's static accessors to write header, current and
 * year-to-date amounts. For each item it also rebuilds three child lists (client rate rows, pay
 * lines and misc adjustments) by inflating a small row layout per entry. Two sections are switched
 * per item: the rate and sick-time block follows getCaEmployee(), and the paid-sick-leave block
 * follows getShowPaystubs().
 */
package app.address;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import app.util.DialogHelper;
import c.f.a.c.d.payroll.ClientPayRate;
import c.f.a.c.d.payroll.PayLine;
import c.f.a.c.d.payroll.PayStub;

import java.util.List;

import static app.address.PaystubAdapter.PaystubViewHolder.*;

/**
 * The item list is kept as passed, not copied, so changes made to it elsewhere reach the screen
 * once the adapter is notified; getItemCount reads its size directly.
 */
public class PaystubAdapter extends RecyclerView.Adapter<PaystubAdapter.PaystubViewHolder>   {

        private List<PayStub> items;
        /**
         * Used by onBindViewHolder to inflate every child row; the parent's context is used only
         * for the card itself in onCreateViewHolder.
         */
        Context context;
    /**
     * RecyclerView reuses one holder for many positions, so each bind must overwrite, clear or
     * hide everything an earlier stub wrote into these views.
     */
    public class PaystubViewHolder extends RecyclerView.ViewHolder {
        TextView payAdjustments,payLegalName,payPayPeriod,pay_legal_name1,payEmeAcc,payState,payYtdPfl,payCheckNo,pay_local_office1,pay401k,payTotalHours;
        TextView payNote,payYtdState,payMedicare,payLocalOffice,payGrossPay,payYtdFit,payYtdGrossPay,payEmpName,payCheckDate,paySsn;
                TextView payYydBk401k,payNetPay,payYtdMedicare,payFica,payEmeAva,paySanAcc,payCity,payCalAva,pay_ytd_city;
                TextView payFit,paySanAva,payCalAcc,payPfl,payOkaAcc;
                TextView payOkaAva,payYtdFica,pslAccruedHrs,pslNoOfHrsUsed,pslTotalBal;
                /**
                 * layoutCa and layoutPaidSickLeave are shown or hidden per item, while codeLayout,
                 * addLayout and miscLayout are emptied and refilled with inflated rows on every
                 * bind.
                 */
                LinearLayout miscLayout,layoutCa,addLayout,layoutPaidSickLeave,codeLayout;
        /**
         * The accessors are static and take the holder explicitly; the static import at the top
         * lets onBindViewHolder call them by bare name.
         */
        static TextView getPayYtdPfl(PaystubViewHolder holder){
            return holder.payYtdPfl;
        }
        static TextView getPayOtRate(PaystubViewHolder holder){
            return holder.payOtRate;
        }
        static TextView getPayDoubleTime(PaystubViewHolder holder){
            return holder.payDoubleTime;
        }
        static TextView getPayTotalHours1(PaystubViewHolder holder){
            return holder.payTotalHours1;
        }
        static LinearLayout getCodeLayout(PaystubViewHolder holder){
            return holder.codeLayout;
        }
        static TextView getPayCalAva(PaystubViewHolder holder){
            return holder.payCalAva;
        }
        static TextView getPaySanAva(PaystubViewHolder holder){
            return holder.paySanAva;
        }
        static TextView getPayOkaAva(PaystubViewHolder holder){
            return holder.payOkaAva;
        }
        static TextView getPayEmeAva(PaystubViewHolder holder){
            return holder.payEmeAva;
        }
        static TextView getPayPayPeriod(PaystubViewHolder holder){
            return holder.payPayPeriod;
        }
        static TextView getPayCalAcc(PaystubViewHolder holder){
            return holder.payCalAcc;
        }
        static TextView getPaySanAcc(PaystubViewHolder holder){
            return holder.paySanAcc;
        }
        static TextView getPayOkaAcc(PaystubViewHolder holder){
            return holder.payOkaAcc;
        }
        static TextView getPayEmeAcc(PaystubViewHolder holder){
            return holder.payEmeAcc;
        }
        static TextView getPayNote(PaystubViewHolder holder){
            return holder.payNote;
        }
        /**
         * Unlike its neighbours this accessor has no get prefix; the label it returns is written
         * only in the non-CA branch of onBindViewHolder.
         */
        static TextView payLegalName1(PaystubViewHolder holder){
            return holder.pay_legal_name1;
        }
        static TextView getPayLocalOffice1(PaystubViewHolder holder){
            return holder.pay_local_office1;
        }
        static LinearLayout getAddLayout(PaystubViewHolder holder){
            return holder.addLayout;
        }
        static LinearLayout getMiscLayout(PaystubViewHolder holder){
            return holder.miscLayout;
        }
        static LinearLayout getLayoutPaidSickLeave(PaystubViewHolder holder){
            return holder.layoutPaidSickLeave;
        }
        static TextView getPayCheckDate(PaystubViewHolder holder){
            return holder.payCheckDate;
        }
        static TextView getPslAccruedHrs(PaystubViewHolder holder){
            return holder.pslAccruedHrs;
        }
        static TextView getPslNoOfHrsUsed(PaystubViewHolder holder){
            return holder.pslNoOfHrsUsed;
        }
        static TextView getPslTotalBal(PaystubViewHolder holder){
            return holder.pslTotalBal;
        }

        static TextView getPayCheckNo(PaystubViewHolder holder){
            return holder.payCheckNo;
        }
        static TextView getPayGrossPay(PaystubViewHolder holder){
            return holder.payGrossPay;
        }
        static TextView getPayFica(PaystubViewHolder holder){
            return holder.payFica;
        }
        static TextView getPayLegalName(PaystubViewHolder holder){
            return holder.payLegalName;
        }
        /**
         * Each set accessor points a holder field at a view from a freshly inflated client-rate
         * row and returns that view. They run once per row, so after the loop each of these fields
         * refers to the last row added.
         */
        static TextView setPayCode(PaystubViewHolder holder,TextView view){
            holder.payCode = view;
            return view;
        }
        static TextView getPayMedicare(PaystubViewHolder holder){
            return holder.payMedicare;
        }
        static TextView getPayLocalOffice(PaystubViewHolder holder){
            return holder.payLocalOffice;
        }
        static TextView setPayClientName(PaystubViewHolder holder,TextView view){
            holder.payClientName = view;
            return view;
        }
        static TextView getPayFit(PaystubViewHolder holder){
            return holder.payFit;
        }
        static TextView setPayAddress(PaystubViewHolder holder,TextView view){
            holder.payAddress = view;
            return view;
        }
        static TextView getPayState(PaystubViewHolder holder){
            return holder.payState;
        }
        static TextView setPayPhone(PaystubViewHolder holder,TextView view){
            holder.payPhone = view;
            return view;
        }
        static TextView getPayCity(PaystubViewHolder holder){
            return holder.payCity;
        }
        static TextView setPayRegRate(PaystubViewHolder holder,TextView view){
            holder.payRegRate = view;
            return view;
        }
        static TextView getPayPfl(PaystubViewHolder holder){
            return holder.payPfl;
        }
        static TextView setPayOtRate(PaystubViewHolder holder,TextView view){
            holder.payOtRate = view;
            return view;
        }
        static TextView get401k(PaystubViewHolder holder){
            return holder.pay401k;
        }
        static TextView setPayDoubleTime(PaystubViewHolder holder,TextView view){
            holder.payDoubleTime = view;
            return view;
        }
        static TextView getPayYtdGrossPay(PaystubViewHolder holder){
            return holder.payYtdGrossPay;
        }
        static TextView setPayTotalHours1(PaystubViewHolder holder,TextView view){
            holder.payTotalHours1 = view;
            return view;
        }
        static TextView getPayYtdFica(PaystubViewHolder holder){
            return holder.payYtdFica;
        }
        static TextView getPayYtdMedicare(PaystubViewHolder holder){
            return holder.payYtdMedicare;
        }
        static TextView getPayYtdFit(PaystubViewHolder holder){
            return holder.payYtdFit;
        }
        static TextView getPayYtdState(PaystubViewHolder holder){
            return holder.payYtdState;
        }
        static TextView getPayEmpName(PaystubViewHolder holder){
            return holder.payEmpName;
        }
        static TextView getPayYtdCity(PaystubViewHolder holder){
            return holder.pay_ytd_city;
        }
        static TextView getPayYydBk401k(PaystubViewHolder holder){
            return holder.payYydBk401k;
        }
        static TextView getPayTotalHours(PaystubViewHolder holder){
            return holder.payTotalHours;
        }
        static TextView getPayAdjustments(PaystubViewHolder holder){
            return holder.payAdjustments;
        }
        static TextView getPayNetPay(PaystubViewHolder holder){
            return holder.payNetPay;
        }
        static LinearLayout getLayoutCa(PaystubViewHolder holder){
            return holder.layoutCa;
        }
        static TextView getPayCode(PaystubViewHolder holder){
            return holder.payCode;
        }
        static TextView getPayClientName(PaystubViewHolder holder){
            return holder.payClientName;
        }
        static TextView getPayAddress(PaystubViewHolder holder){
            return holder.payAddress;
        }
        static TextView getPaySsn(PaystubViewHolder holder){
            return holder.paySsn;
        }
        static TextView getPayPhone(PaystubViewHolder holder){
            return holder.payPhone;
        }
        static TextView getPayRegRate(PaystubViewHolder holder){
            return holder.payRegRate;
        }

        /**
         * These fields are not looked up in the constructor. They stay null until the CA branch of
         * onBindViewHolder assigns them, through the set accessors, to views inside
         * view_paystub_code rows.
         */
        TextView payCode,payClientName,payAddress,payPhone,payRegRate,payOtRate,payDoubleTime,payTotalHours1;

        /**
         * Every lookup searches the card inflated by onCreateViewHolder. An ID absent from that
         * layout leaves its field null, and the first setText on it throws inside the bind's try
         * block.
         */
        public PaystubViewHolder(@NonNull View itemView) {
            super(itemView);
            addLayout = itemView.findViewById(R.id.add_layout);
            layoutCa = itemView.findViewById(R.id.layout_ca);
            miscLayout = itemView.findViewById(R.id.misc_layout);
            codeLayout = itemView.findViewById(R.id.code_layout);
            layoutPaidSickLeave = itemView.findViewById(R.id.layout_paidsickleave);
            payLegalName = itemView.findViewById(R.id.pay_legal_name);
            payLocalOffice = itemView.findViewById(R.id.pay_local_office);
            pay_legal_name1 = itemView.findViewById(R.id.pay_legal_name1);
            pay_local_office1 = itemView.findViewById(R.id.pay_local_office1);
            payEmpName = itemView.findViewById(R.id.pay_emp_name);
            paySsn = itemView.findViewById(R.id.pay_ssn);
            payCheckDate = itemView.findViewById(R.id.pay_check_date);
            payCheckNo = itemView.findViewById(R.id.pay_check_no);
            payGrossPay = itemView.findViewById(R.id.pay_gross_pay);
            payFica = itemView.findViewById(R.id.pay_fica);
            payMedicare = itemView.findViewById(R.id.pay_medicare);
            payFit = itemView.findViewById(R.id.pay_fit);
            payState = itemView.findViewById(R.id.pay_state);
            payCity = itemView.findViewById(R.id.pay_city);
            payPfl = itemView.findViewById(R.id.pay_pfl);
            pay401k = itemView.findViewById(R.id.pay_401k);
            payYtdGrossPay = itemView.findViewById(R.id.pay_ytd_gross_pay);
            payYtdFica = itemView.findViewById(R.id.pay_ytd_fica);
            payYtdMedicare = itemView.findViewById(R.id.pay_ytd_medicare);
            payYtdFit = itemView.findViewById(R.id.pay_ytd_fit);
            payYtdState = itemView.findViewById(R.id.pay_ytd_state);
            pay_ytd_city = itemView.findViewById(R.id.pay_ytd_city);
            payYtdPfl = itemView.findViewById(R.id.pay_ytd_pfl);
            payYydBk401k = itemView.findViewById(R.id.pay_yyd_401k);
            payTotalHours = itemView.findViewById(R.id.pay_total_hours);
            payAdjustments = itemView.findViewById(R.id.pay_adjustments);
            payNetPay = itemView.findViewById(R.id.pay_net_pay);
            payPayPeriod = itemView.findViewById(R.id.pay_pay_period);
            payCalAva = itemView.findViewById(R.id.pay_cal_ava);
            paySanAva = itemView.findViewById(R.id.pay_san_ava);
            payOkaAva = itemView.findViewById(R.id.pay_oka_ava);
            payEmeAva = itemView.findViewById(R.id.pay_eme_ava);
            payCalAcc = itemView.findViewById(R.id.pay_cal_acc);
            paySanAcc = itemView.findViewById(R.id.pay_san_acc);
            payOkaAcc = itemView.findViewById(R.id.pay_oka_acc);
            payEmeAcc = itemView.findViewById(R.id.pay_eme_acc);
            payNote = itemView.findViewById(R.id.pay_note);
            pslAccruedHrs = itemView.findViewById(R.id.psl_accuredhrs);
            pslNoOfHrsUsed = itemView.findViewById(R.id.psl_noofhrsused);
            pslTotalBal = itemView.findViewById(R.id.psl_totalbal);
        }
    }


    @NonNull
    @Override
    public PaystubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the card's layout params resolve, but attachToRoot is false
        // because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_view_paystubs,parent,false);
        return new PaystubViewHolder(itemView);
    }

    public PaystubAdapter(Context context, List<PayStub> items) {

        // Both values are stored by reference.
        this.context=context;
        this.items=items;
        new DialogHelper(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PaystubViewHolder holder, int position) {
        // The whole bind runs inside one try block. Any exception, such as a getter returning
        // null, is printed, and every view not yet written keeps whatever the previous bind left
        // in it.
        try {
            PayStub item1 = items.get(position);

            getPayLegalName(holder).setText(item1.getEmployerName());
            // Appending "" turns the value into text; if the value is the literal text "null", the
            // next step blanks the field.
            getPayLocalOffice(holder).setText(item1.getEmployeeAddrPhone()+"");
        if (item1.getEmployeeAddrPhone().equals("null")){
            getPayLocalOffice(holder).setText("");
        }
            getPayEmpName(holder).setText(item1.getEmployeeName());
            getPaySsn(holder).setText(item1.getSsn());
            getPayPayPeriod(holder).setText(item1.getPayPeriod());
            getPayCheckDate(holder).setText(item1.getCheckDate());
            getPayCheckNo(holder).setText(item1.getCheckNumber());
            // %,.2f uses the default locale, so in an English locale 1234.5 shows as 1,234.50,
            // with a grouping separator and two decimals. Every money and hours value below uses
            // the same pattern.
            getPayGrossPay(holder).setText(String.format("%,.2f", item1.getGrossPay()));
            getPayFica(holder).setText(String.format("%,.2f", item1.getFica()));
            getPayMedicare(holder).setText(String.format("%,.2f", item1.getMedicare()));
            getPayFit(holder).setText(String.format("%,.2f", item1.getFit()));
            getPayState(holder).setText(String.format("%,.2f", item1.getState()));
            getPayCity(holder).setText(String.format("%,.2f", item1.getCity()));
            // The field named Pfl is filled from getDisability(), and its year-to-date twin below
            // is filled from getYtdDisability().
            getPayPfl(holder).setText(String.format("%,.2f",item1.getDisability()));
            get401k(holder).setText(String.format("%,.2f", item1.getFournotoneK()));
            // Ytd
            getPayYtdGrossPay(holder).setText(String.format("%,.2f", item1.getYtdGrossPay()));
            getPayYtdFica(holder).setText(String.format("%,.2f", item1.getYtdFica()));
            getPayYtdMedicare(holder).setText(String.format("%,.2f", item1.getYtdMedicare()));
            getPayYtdFit(holder).setText(String.format("%,.2f", item1.getYtdFit()));
            getPayYtdState(holder).setText(String.format("%,.2f", item1.getYtdState()));
            getPayYtdCity(holder).setText(String.format("%,.2f", item1.getYtdCity()));
            getPayYtdPfl(holder).setText(String.format("%,.2f", item1.getYtdDisability()));
            getPayYydBk401k(holder).setText(String.format("%,.2f", item1.getYtdFournotoneK()));
            getPayTotalHours(holder).setText(String.format("%,.2f", item1.getTotalHours()));
            // Adjustments show getTotalDeductionAdjustment() as one total; the individual misc
            // entries are listed separately in miscLayout further down.
            getPayAdjustments(holder).setText(String.format("%,.2f", item1.getTotalDeductionAdjustment()));
            getPayNetPay(holder).setText(String.format("%,.2f", item1.getNetPay()));
            // CA employees get the visible rate and sick-time block, rebuilt from scratch; every
            // other employee gets the block hidden and two labels rewritten.
            if (item1.getCaEmployee()){
                getLayoutCa(holder).setVisibility(View.VISIBLE);
                // Cleared first because a recycled holder still contains rows from its last stub;
                // without this, rows would accumulate on every rebind.
                getCodeLayout(holder).removeAllViews();
                for (int i = 0; i < item1.getClientRates().size(); i++) {
                    // Inflated with a null parent, so layout attributes on the row's root are not
                    // applied, and codeLayout supplies its own default params when addView runs.
                    View view = LayoutInflater.from(context).inflate(R.layout.view_paystub_code, null);
                    setPayCode(holder,view.findViewById(R.id.pay_code));
                    setPayClientName(holder,view.findViewById(R.id.pay_client_name));
                    setPayAddress(holder,view.findViewById(R.id.pay_address));
                    setPayPhone(holder,view.findViewById(R.id.pay_phone));
                    setPayRegRate(holder,view.findViewById(R.id.pay_reg_rate));
                    setPayOtRate(holder,view.findViewById(R.id.pay_ot_rate));
                    setPayDoubleTime(holder,view.findViewById(R.id.pay_double_time));
                    setPayTotalHours1(holder,view.findViewById(R.id.pay_total_hours1));
                    // For example, a stub with two client rates produces two rows in list order,
                    // each showing code, client, address, phone, three rates and the client's
                    // hours.
                    ClientPayRate model = item1.getClientRates().get(i);
                    getPayCode(holder).setText(model.getCode());
                    getPayClientName(holder).setText(model.getClient());
                    getPayAddress(holder).setText(model.getClientAddress());
                    getPayPhone(holder).setText(model.getClientPhone());
                    getPayRegRate(holder).setText(String.format("%,.2f", model.getRate()));
                    getPayOtRate(holder).setText(String.format("%,.2f", model.getOtRate()));
                    getPayDoubleTime(holder).setText(String.format("%,.2f", model.getDoubleTimeRate()));
                    getPayTotalHours1(holder).setText(String.format("%,.2f", model.getClientHours()));
                    getCodeLayout(holder).addView(view);

                }

                // The four available values come from the California, San Francisco, Oakland and
                // Emeryville getters, in that order, each with two decimals.
                getPayCalAva(holder).setText(String.format("%,.2f",item1.getSickTimeAvailableCalifornia()));
                getPaySanAva(holder).setText(String.format("%,.2f",item1.getSickTimeAvailableSanFrancisco()));
                getPayOkaAva(holder).setText(String.format("%,.2f",item1.getSickTimeAvailableOakland()));
                getPayEmeAva(holder).setText(String.format("%,.2f",item1.getSickTimeAvailableEmeryville()));

                // The accrued values come from the same four getters' accrued counterparts, in the
                // same order as the available row.
                getPayCalAcc(holder).setText(String.format("%,.2f",item1.getAccruedSickHoursCalifornia()));
                getPaySanAcc(holder).setText(String.format("%,.2f",item1.getAccruedSickHoursSanFrancisco()));
                getPayOkaAcc(holder).setText(String.format("%,.2f",item1.getAccruedSickHoursOakland()));
                getPayEmeAcc(holder).setText(String.format("%,.2f",item1.getAccruedSickHoursEmeryville()));
                // Html.fromHtml turns markup in the note into styled text instead of showing the
                // tags literally.
                getPayNote(holder).setText(Html.fromHtml(item1.getNote()));
            }else {
                // These two labels are written only in this branch.
                payLegalName1(holder).setText("Name of Employer");
                getPayLocalOffice1(holder).setText("Address and phone number of Employer");
                getLayoutCa(holder).setVisibility(View.GONE);
            }

            // add view
            getAddLayout(holder).removeAllViews();
            // Rows are emptied just above for the same recycling reason as codeLayout. Here
            // getPayStubs() yields PayLine entries, one inflated view_paystub_list row each, in
            // list order.
            for (int i = 0; i < item1.getPayStubs().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_paystub_list, null);
                TextView paystubViewCode = (TextView) view.findViewById(R.id.paystub_view_code);
                TextView paystubViewDivision = (TextView) view.findViewById(R.id.paystub_view_division);
                TextView paystubViewDes = (TextView) view.findViewById(R.id.paystub_view_des);
                TextView paystubsViewRages = (TextView) view.findViewById(R.id.paystubs_view_rages);
                TextView paystubsViewEarnings = (TextView) view.findViewById(R.id.paystubs_view_earnings);
                TextView paystubsViewUnits = (TextView) view.findViewById(R.id.paystubs_view_units);

                PayLine model = item1.getPayStubs().get(i);
                // Code, division and description are trimmed so padded values do not shift the
                // columns.
                paystubViewCode.setText(model.getCode().trim());
                paystubViewDivision.setText(model.getDivision().trim());
                paystubViewDes.setText(model.getDescription().trim());
                // Rate, earnings and units all use the two-decimal pattern; for example, 8 units
                // shows as 8.00.
                paystubsViewRages.setText(String.format("%,.2f",model.getRate()));
                paystubsViewEarnings.setText(String.format("%,.2f",model.getEarnings()));
                paystubsViewUnits.setText(String.format("%,.2f",model.getUnits()));
                getAddLayout(holder).addView(view);

            }

            // misc_layout
            getMiscLayout(holder).removeAllViews();
            // Each misc adjustment shows only its trimmed description and its amount. An empty
            // list leaves miscLayout empty after the clear.
            for (int i = 0; i < item1.getMiscAdjustments().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_paystubs_misc, null);
                TextView miscDes = (TextView) view.findViewById(R.id.misc_des);
                TextView miscAmount = (TextView) view.findViewById(R.id.misc_amount);


                PayLine model = item1.getMiscAdjustments().get(i);
                miscDes.setText(model.getDescription().trim());
                miscAmount.setText(String.format("%,.2f",model.getAmount()));

                getMiscLayout(holder).addView(view);
            }
            // ShowPaystubs
            if (item1.getShowPaystubs()){
                // The else branch hides the section again, so a recycled holder does not keep a
                // previous stub's sick-leave values.
                getLayoutPaidSickLeave(holder).setVisibility(View.VISIBLE);
                // These values are converted by string concatenation, not by %,.2f, so they appear
                // however their type prints rather than with fixed decimals.
                getPslAccruedHrs(holder).setText(item1.getPaystubPsl().getAccruedHrs()+"");
                getPslNoOfHrsUsed(holder).setText(item1.getPaystubPsl().getNoOfHrsUsed()+"");
                getPslTotalBal(holder).setText(item1.getPaystubPsl().getTotalBal()+"");
            }else {
                getLayoutPaidSickLeave(holder).setVisibility(View.GONE);
            }

        }catch (Exception ex){
            // The exception is only printed; the bind returns normally with the card partly
            // filled.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Reads the stored list's current size each time.
        return items.size();
    }
}
