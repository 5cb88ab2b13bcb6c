/*
 * Binds the fragment's proxies list into RecyclerView rows, reading the list straight from the
 * fragment on every count and bind, so rows follow the fragment's current contents. Each row shows
 * the node's icon, formatted profile name and a delay label coloured by latency band. A row is
 * highlighted when its profile id equals the fragment's static selectedId. A tap goes through
 * onItemClicked to the listener set with setOnItemClickListener, which receives the row's adapter
 * position at click time.
 */
package app.selectproxy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b2.ProxyNode;

import vpn.fastdaily.proxy.R;

class ProxyListAdapter extends RecyclerView.Adapter<ProxyListAdapter.ProxyViewHolder> {

    /**
     * Owning fragment; it supplies both the proxies list and the Context for colours and
     * inflation, so binding needs it attached, since requireContext throws otherwise.
     */
    private final ProxySelectFragment fragment;

    private ProxySelectFragment.OnProxySelectListener listener;

    public ProxyListAdapter(ProxySelectFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * 设置条目点击事件
     *
     * @param listener 条目点击监听器
     */
    public void setOnItemClickListener(ProxySelectFragment.OnProxySelectListener listener) {
        this.listener = listener;
    }

    /**
     * 条目点击回调
     *
     * @param holder ProxyViewHolder
     * @param v      The onClick view
     */
    private void onItemClicked(ProxyViewHolder holder, View v) {
        // Taps that arrive before a listener is registered are ignored.
        if (listener != null) {
            listener.onSelected(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before proxies are
        // loaded.
        return (fragment.proxies != null) ? fragment.proxies.size() : 0;
    }


    @Override
    public void onBindViewHolder(final ProxyViewHolder holder, int position) {
        final ProxyNode proxyNode = fragment.proxies.get(holder.getAdapterPosition());
        holder.icon.setImageResource(proxyNode.getIconRes());
        holder.proxyName.setText(proxyNode.getProfile().getFormattedName());
        holder.delay.setText(proxyNode.getDelay() + "ms");

        // A delay of zero or less, such as the -1 the fragment stores for a failed ping, hides the
        // label but keeps its space, since INVISIBLE is used rather than GONE.
        if (proxyNode.getDelay() <= 0) {
            holder.delay.setVisibility(View.INVISIBLE);
        } else {
            holder.delay.setVisibility(View.VISIBLE);
        }
        int delayColor;
        // Bands: below 300 ms is low, 300 to 450 inclusive is medium, above 450 is high; for
        // example 450 gives medium and 451 gives high.
        if (proxyNode.getDelay() < 300) {
            delayColor = fragment.requireContext().getColor(R.color.delay_low_color);
        } else if (proxyNode.getDelay() >= 300 && proxyNode.getDelay() <= 450) {
            delayColor = fragment.requireContext().getColor(R.color.delay_meduim_color);
        } else {
            delayColor = fragment.requireContext().getColor(R.color.delay_high_color);
        }
        holder.delay.setTextColor(delayColor);

        //根据选中的id设置选中状态
        if (proxyNode.getProfile().getId() == ProxySelectFragment.selectedId) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundColor(fragment.requireContext().getColor(R.color.home_context_color));
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.layout.setBackgroundColor(fragment.requireContext().getColor(R.color.none_color));
        }


        //点击事件
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));

    }


    @Override
    public ProxyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_select_proxy_list, parent, false);
        return new ProxyViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated row so that each bind reuses them.
     */
    class ProxyViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView proxyName;
        TextView delay;
        ImageView selectIcon;
        RelativeLayout layout;

        public ProxyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_select_proxy_list_icon);
            proxyName = (TextView) itemView.findViewById(R.id.tv_item_select_proxy_list_proxyName);
            delay = (TextView) itemView.findViewById(R.id.tv_item_select_proxy_list_delay);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_item_select_proxy_list_selectIcon);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_item_select_proxy_list_layout);

        }
    }


}
