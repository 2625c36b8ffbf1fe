/*
 * Binds each SeparateOrderModel of a split order into a reused row showing its delivery number,
 * date, item count, delivery type and address, and decides per row whether it is shipped,
 * read-only or editable. Shipped rows get status-dependent actions such as confirming receipt or
 * opening a pickup code page. Increment rows get pickers for date, count, delivery type and
 * address. Edits write straight into the shared dataSet and call notifyDataSetChanged, while the
 * presenter recounts the remaining items and moves later dates forward. setPresenter must run
 * before the first getView, and an address picked on the page opened with request code 6000
 * reaches its row only through onActivityResult.
 */
package com.galdarix.staff.client.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.NumberPicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.galdarix.staff.client.entity.SeparateOrderModel;
import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.galdarix.staff.client.presenter.SeparatePresenter;
import com.galdarix.staff.client.ui.CaptchaShowingActivity;
import com.galdarix.staff.client.ui.ManageAddressActivity;
import com.galdarix.staff.client.ui.SeparateActivity;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 分单时上面的配送情况
 */
public class SeparateTimeLayoutAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private SeparateActivity context;
    /**
     * Replaced by reference in setDataSet, so the caller's list and this adapter share the same
     * model objects that the pickers edit in place.
     */
    private List<SeparateOrderModel> dataSet = new ArrayList<SeparateOrderModel>();
    private List<ReceiveAddressEntity> addressList = null;
    /**
     * Null until setPresenter is called, yet initializeViews uses it on every bind.
     */
    private SeparatePresenter presenter;

    public SeparateTimeLayoutAdapter(SeparateActivity context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setDataSet(List<SeparateOrderModel> dataSet) {
        // Does not refresh the list; the caller has to call notifyDataSetChanged afterwards.
        this.dataSet = dataSet;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public SeparateOrderModel getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a row is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; the ViewHolder kept in the tag saves
        // repeated findViewById calls on later binds.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_seperate_line_new, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position, convertView);
        return convertView;
    }

    private void initializeViews(final SeparateOrderModel model, final ViewHolder holder, final int position, final View convertView) {
        // Runs on every row bind, so one full redraw recounts the remaining items once per visible
        // row.
        presenter.updateLeftCounts();
        // A recycled row may still carry listeners bound to another position's model, so all five
        // are cleared before the branches below attach only the ones they need.
        holder.delbutton.setOnClickListener(null);
        holder.chooseTime.setOnClickListener(null);
        holder.chooseCount.setOnClickListener(null);
        holder.delivery_type.setOnClickListener(null);
        holder.address_part.setOnClickListener(null);
        holder.chooseCount.setText(model.getChooseCount() + " 件");//选择数量
        holder.chooseTime.setText(model.getChooseTime());//选择时间
        holder.orderSortNum.setText("第" + String.valueOf(model.getSort()) + "期配送单");//期数
        holder.address.setText(model.getAddress()); //配送地址
        holder.delivery_type.setText(getItem(position).getDeliveryType());
        //状态是“已发货”
        if ("已发货".equals(model.getDeliveryState())) {
            holder.delivery_type.setText(getItem(position).getDeliveryState());
            holder.delbutton.setVisibility(View.GONE);//隐藏删除按钮
            //显示修改配送方式时的Snackbar ==》工厂已经发货,不能再修改
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(convertView, "工厂已经发货，不能再修改", Snackbar.LENGTH_LONG).show();
                }
            });
            //配送状态已配送
            if (model.getState().equals("已配送")) {
                holder.delbutton.setVisibility(View.VISIBLE);//显示删除按钮
                holder.delbutton.setTextColor(context.getResources().getColor(R.color.green));
                //配送方式不是自取, 显示确认收货
                if (!model.getDeliveryType().equals("自取")) {
                    holder.delbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(context).setMessage("确定收货？确保您收到货之后再点击确认")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Hands the model and the button itself to the
                                            // presenter.
                                            presenter.confirmCheckIn(model, holder.delbutton);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            }).show();
                        }
                    });
                    holder.delbutton.setText("确认收货");
                }
            } else if (model.getState().equals("已完成")) {
                holder.delbutton.setVisibility(View.VISIBLE);
                holder.delbutton.setTextColor(context.getResources().getColor(R.color.green));
                holder.delbutton.setText("已完成");
            }
            // Self-pickup hides the address block and mail shows it; any other type leaves its
            // visibility as the recycled row had it.
            if (model.getDeliveryType().equals("自取")) {
                holder.address_part.setVisibility(View.GONE);
            } else if (model.getDeliveryType().equals("邮寄")) {
                holder.address_part.setVisibility(View.VISIBLE);
            }
            // For example, state "未配送" with type "自取" gives a green "提货" button that opens
            // CaptchaShowingActivity with the model id under the extra "separatedId".
            if (model.getState().equals("未配送") && model.getDeliveryType().equals("自取")) {
                //配送方式是自取的，显示提货按钮
                holder.delbutton.setVisibility(View.VISIBLE);
                holder.delbutton.setTextColor(context.getResources().getColor(R.color.green));
                holder.delbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, CaptchaShowingActivity.class).putExtra("separatedId",
                                model.getId()));
                    }
                });
                holder.delbutton.setText("提货");

            }
        } else if (!model.isIncrementElement()) {
            // Read-only rows never show the action button.
            holder.delbutton.setVisibility(View.GONE);
            //配送方式自取的，隐藏配送地址
            if (model.getDeliveryType().equals("自取")) {
                holder.address_part.setVisibility(View.GONE);
                //配送方式为邮寄的，显示配送地址
            } else if (model.getDeliveryType().equals("邮寄")) {
                holder.address_part.setVisibility(View.VISIBLE);
            }
        } else {
        //新增的一般是未发货,配送方式设置监听器
            holder.delbutton.setVisibility(View.VISIBLE);
            // Increment rows are the editable ones: a red delete button plus date, type, count and
            // address pickers.
            holder.delbutton.setTextColor(context.getResources().getColor(R.color.red_light));
            holder.delbutton.setText("删除");
            //删除配送单
            holder.delbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes through the activity's presenter using the position captured at bind
                    // time, then recounts the remaining items.
                    context.getSeparatePresenter().delOrderLine(position);
                    presenter.updateLeftCounts();
                }
            });
            holder.chooseTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePicker picker = new DatePicker(context);
                    // When a date is stored, the picker starts on it and allows that year up to
                    // two years later, so year Y gives the range Y to Y+2. Calendar.MONTH is
                    // zero-based, so a stored MONTH of 2 is preselected as month 3.
                    Calendar tempCalendar = dataSet.get(position).getChooseTimeAsCalendar();
                    if (tempCalendar != null) {
                        int month = tempCalendar.get(Calendar.MONTH) + 1;
                        int day = tempCalendar.get(Calendar.DAY_OF_MONTH);
                        picker.setRange(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.YEAR) + 2);//日期范围
                        picker.setSelectedItem(tempCalendar.get(Calendar.YEAR), month, day);//当前日期
                    }
                    picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String year, String month, String day) {
                            // The picker only returns strings; validateDateLegal decides whether
                            // they are stored.
                            validateDateLegal(holder, position, year, month, day);
                        }
                    });
                    picker.show();
                }
            });

            //配送方式监听
            holder.delivery_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    Menu menu = popupMenu.getMenu();
                    // Items use group 55 with ids 1 and 2, but the click handler below matches on
                    // the title, not the id.
                    menu.add(55, 1, 1, "邮寄");
                    menu.add(55, 2, 2, "自取");

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The menu title is stored as the delivery type, and the address block
                            // is toggled at once before the list is redrawn.
                            getItem(position).setDeliveryType(item.getTitle().toString());
                            if (item.getTitle().equals("邮寄")) {
                                holder.address_part.setVisibility(View.VISIBLE);
                            } else if (item.getTitle().equals("自取")) {
                                holder.address_part.setVisibility(View.GONE);
                            }
                            notifyDataSetChanged();
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });

            //配送数量监听
            holder.chooseCount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NumberPicker picker = new NumberPicker(context);
                    // Offset 1 with range 1 to leftCounts + 1; for example, 4 items left gives the
                    // choices 1 to 5.
                    picker.setOffset(1);//偏移量
                    picker.setSelectedItem(1);
                    picker.setRange(1, presenter.getLeftCounts() + 1);//数字范围
                    picker.setLabel("件");
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(String option) {
                            holder.chooseCount.setText(option + " 件");
                            notifyDataSetChanged();
                            // The option text is parsed back to an int and stored before the
                            // remaining count is recomputed.
                            dataSet.get(position).setChooseCount(Integer.parseInt(option));
                            presenter.updateLeftCounts();
                        }
                    });
                    picker.show();
                }
            });

            //邮寄地址部分, 跳转到选择邮寄地址页面
            holder.address_part.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ManageAddressActivity.class);
                    intent.putExtra("isSelect", true);
                    // The row position travels as the "position" extra; onActivityResult reads it
                    // back from the result to find the row to update.
                    intent.putExtra("position", position);
                    context.startActivityForResult(intent, 6000);
                }
            });
        }

    }

    /**
     * Validates a picked date by the row's place in the list, using strict after and before
     * comparisons, so a date equal to a neighbour's is rejected. Row 0, including a single-row
     * list, must be after the current moment; on success the presenter is asked to update later
     * rows from this position. The last row only has to be after the previous row. A middle row
     * with the previous row on day 10 and the next on day 20 accepts 15. It also accepts 25 and
     * passes position + 1 to updateForwardTime, but rejects 5, 10 or 20.
     */
    public void validateDateLegal(ViewHolder holder, int position, String year, String month, String day) {
        if (position == 0) {
            //选择的日期须晚于今天
            Calendar currentDate = Calendar.getInstance();
            //选择日期
            Calendar tempDate = presenter.getChooseTimeAsCalendar(year, month, day);
            if (tempDate.after(currentDate)) {
                dataSet.get(position).setChooseTime(year, month, day);
                presenter.updateForwardTime(position, year, month, day);
                notifyDataSetChanged();
                holder.chooseTime.setText(year + "年" + month + "月" + day + "日");
            } else {
                // The snackbar is anchored to the row layout, which is the parent of the count
                // button.
                Snackbar.make((View) holder.chooseCount.getParent(), "请选择不早于今天的日期", Snackbar.LENGTH_SHORT).show();
            }
        } else if (position == getCount() - 1) {
            // Only reached when position is at least 1, so position - 1 is a valid index.
            Calendar preDate = dataSet.get(position - 1).getChooseTimeAsCalendar();
            //选择时间
            Calendar tempDate = presenter.getChooseTimeAsCalendar(year, month, day);
            if (tempDate.after(preDate)) {
                dataSet.get(position).setChooseTime(year, month, day);
                notifyDataSetChanged();
                holder.chooseTime.setText(year + "年" + month + "月" + day + "日");
            } else {
                Snackbar.make((View) holder.chooseCount.getParent(), "请选择不早于前一次配送的日期", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Calendar preDate = dataSet.get(position - 1).getChooseTimeAsCalendar();
            Calendar nextDate = dataSet.get(position + 1).getChooseTimeAsCalendar();
            Calendar tempDate = presenter.getChooseTimeAsCalendar(year, month, day);
            if (tempDate.after(preDate) && tempDate.before(nextDate)) {
                dataSet.get(position).setChooseTime(year, month, day);
                notifyDataSetChanged();
                holder.chooseTime.setText(year + "年" + month + "月" + day + "日");
            } else if (tempDate.after(preDate) && tempDate.after(nextDate)) {
                dataSet.get(position).setChooseTime(year, month, day);
                holder.chooseTime.setText(year + "年" + month + "月" + day + "日");
                presenter.updateForwardTime(position + 1, year, month, day);
                notifyDataSetChanged();
            } else {
                Snackbar.make((View) holder.chooseCount.getParent(), "请选择不早于前一次配送的日期", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    //分单的ViewHolder类
    protected class ViewHolder {
        private TextView orderSortNum, address;
        private Button chooseCount, chooseTime, delbutton;
        private TextView delivery_type;
        private ViewGroup address_part;

        //构造方法传入分单item布局转换的View对象, 组件实例化
        public ViewHolder(View convertView) {
            this.delivery_type = (TextView) convertView.findViewById(R.id.delivery_type);


            this.orderSortNum = (TextView) convertView.findViewById(R.id.order_sort_num);
            this.chooseTime = (Button) convertView.findViewById(R.id.choose_time);
            this.chooseCount = (Button) convertView.findViewById(R.id.choose_count);
            this.delbutton = (Button) convertView.findViewById(R.id.delbutton);
            this.address_part = (ViewGroup) convertView.findViewById(R.id.address_part);
            this.address = (TextView) convertView.findViewById(R.id.address);
        }
    }


    public void setPresenter(SeparatePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Ignores a null result, and also a result with no "position" extra, which reads as -1.
     * Otherwise it copies only the address text of the chosen entry into the model at that index.
     */
    public void onActivityResult(Intent data) {
        if (data != null) {
            ReceiveAddressEntity addressEntity = (ReceiveAddressEntity) data.getSerializableExtra("data");
            int index = data.getIntExtra("position", -1);
            Log.i(getClass().getName(), "position:" + index);
            if (index != -1) {
                SeparateOrderModel model = dataSet.get(index);
                //更新该配送单的地址
                model.setAddress(addressEntity.getAddress());
                // Sets the same object back at its index; the visible change comes from
                // notifyDataSetChanged.
                dataSet.set(index, model);
                notifyDataSetChanged();
            }
        }
    }
}
