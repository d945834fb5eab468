/*
 * Lists payment options followed by one warning row. setData supplies the items, so it must run
 * before the list is laid out, because the count and view types read that list. Rows 0 to n-1 show
 * payment names and row n shows a fixed warning; for 3 items getItemCount gives 4 and position 3
 * is WARNING. Tapping a payment row passes that item's payment link and IabModel to the listener
 * registered with setOnClickListener.
 */
package com.fenranix.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranix.auth.R;
import com.fenranix.auth.api.response.PaymentItem;
import com.fenranix.auth.model.IabModel;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_BTN = 1;
    private static final int WARNING = 2;

    private List<PaymentItem> paymentModelList;
    private Context mContext;
    private OnClickListener onClickListener;

    public MyAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than ITEM_BTN gets the warning layout.
        if (viewType == ITEM_BTN) {
            return new PaymentItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_layout, parent, false));
        } else {
            return new WarningDescriptionHolder(LayoutInflater.from(mContext).inflate(R.layout.description_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentItemHolder) {
            PaymentItemHolder paymentItemHolder = (PaymentItemHolder) holder;
            PaymentItem paymentItem = paymentModelList.get(position);
            paymentItemHolder.itemDescription.setText(paymentItem.getPaymentName());
            // The listener field is read at click time, so setOnClickListener may be called after
            // rows are bound.
            paymentItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(paymentItem.getPaymentLink(), paymentItem.getIabModel());
                }
            });
        } else {
            WarningDescriptionHolder warningDescriptionHolder = (WarningDescriptionHolder) holder;
            // The warning text comes from resources, not from the payment data.
            warningDescriptionHolder.warningTextView.setText(mContext.getString(R.string.warning_product_signal));
        }
    }

    @Override
    public int getItemCount() {
        return paymentModelList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The row after the last payment item shows the warning description
        if (position == paymentModelList.size()) {
            return WARNING;
        } else {
            return ITEM_BTN;
        }
    }

    public void setData(List<PaymentItem> paymentModelList) {
        this.paymentModelList = paymentModelList;
        notifyDataSetChanged();
    }

    class PaymentItemHolder extends RecyclerView.ViewHolder {
        private TextView itemDescription;

        public PaymentItemHolder(@NonNull View itemView) {
            super(itemView);
            itemDescription = itemView.findViewById(R.id.item_text);
        }
    }

    class WarningDescriptionHolder extends RecyclerView.ViewHolder {
        private TextView warningTextView;

        public WarningDescriptionHolder(@NonNull View itemView) {
            super(itemView);
            warningTextView = itemView.findViewById(R.id.warningTextView);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(String paymentUrl, IabModel iabModel);
    }
}
