/*
 * Shows a selectable list of stored proxy profiles plus a separate fastest option, and returns the
 * choice to the hosting activity. onViewCreated binds views, starts one background ping thread per
 * NetUtil.ips entry, loads profiles from ProxyDaoManager into proxies, then wires the adapter and
 * the click listeners. Each ping thread posts its result to DelayHandler on the main looper, which
 * calls updateDelay to store the delay on the matching node and refresh the list. Picking a row or
 * the fastest option writes the static selectedId, puts it as the id extra of an OK result and
 * finishes the activity.
 */
package app.selectproxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b2.ProxyNode;

import util.NetUtil;

import dao.ProxyDaoManager;

import com.github.shadowsocks.database.Profile;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import vpn.fastdaily.proxy.R;

public class ProxySelectFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProxyListAdapter adapter;
    private DelayHandler handler;

    private RelativeLayout fastestLayout;
    private ImageView selectIcon;

    /**
     * Shared with ProxyListAdapter, which reads it directly; it stays null until startLatencyTests
     * fills it.
     */
    ArrayList<ProxyNode> proxies;
    /**
     * Static, so the adapter and later fragment instances see the last choice; -1 stands for the
     * fastest option, and any other value is a profile id.
     */
    public static long selectedId = -1;


    /**
     * 设置RecyclerView
     */
    private void setupRecycler() {
        adapter = new ProxyListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 开始测试连通性
     */
    private void startLatencyTests() {
        // Bound to the main looper so results are applied on the UI thread; it is created once and
        // reused on later calls.
        if (handler == null) {
            handler = new DelayHandler(Looper.getMainLooper(), this);
        }

        for (int i = 0; i < NetUtil.ips.length; i++) {

            final int index = i;

            // One thread per address, so the pings run concurrently and their results arrive in
            // completion order.
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    String latency = NetUtil.ping(NetUtil.ips[index]);
                    int delay;
                    try {
                        // A null or non-numeric ping result makes parseInt throw, so the delay
                        // becomes -1, which the adapter hides.
                        delay = Integer.parseInt(latency);
                    } catch (Exception e) {
                        e.printStackTrace();
                        delay = -1;
                    }

                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("delay", delay);
                    bundle.putString("ip", NetUtil.ips[index]);
                    message.setData(bundle);

                    // Posting instead of calling updateDelay directly keeps every change to the
                    // list and the adapter on the main thread.
                    handler.sendMessage(message);
                }
            }.start();
        }

        // Loading after the threads start is still in time: the main looper cannot run their
        // messages until onViewCreated, running on that same thread, returns, and by then both
        // proxies and adapter exist.
        if (proxies == null || proxies.size() == 0) {
            proxies = loadProxies();
        }

    }

    /**
     * 绑定view
     *
     * @param view rootView
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_act_select_proxy_list_recyclerView);
        fastestLayout = (RelativeLayout) view.findViewById(R.id.rl_act_select_proxy_list_fastest);
        TextView fastestDelay = (TextView) view.findViewById(R.id.tv_act_select_proxy_list_fastestDelay);
        // selectIcon here is the fastest option's check mark, which updateFastestState toggles.
        selectIcon = (ImageView) view.findViewById(R.id.iv_item_select_proxy_list_selectIcon);
    }

    /**
     * 条目被选中
     *
     * @param position 位置
     */
    private void onProxyPicked(int position) {
        selectProxy(position);
    }

    /**
     * fastest布局被点击
     */
    private void onFastestClicked(View v) {
        // -1 marks the fastest option, both in the result extra and in the adapter's selection
        // test.
        selectedId = -1;

        Intent intent = new Intent();
        intent.putExtra("id", selectedId);
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();

        updateFastestState();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        adapter.setOnItemClickListener(position -> onProxyPicked(position));
        fastestLayout.setOnClickListener(v -> onFastestClicked(v));
    }

    /**
     * 更新fastest状态
     */
    private void updateFastestState() {
        // Mirrors the adapter's row highlight for the fastest option: the mark and background are
        // shown only while selectedId is -1.
        if (selectedId == -1) {
            selectIcon.setVisibility(View.VISIBLE);
            fastestLayout.setBackgroundColor(requireContext().getColor(R.color.home_context_color));
        } else {
            selectIcon.setVisibility(View.GONE);
            fastestLayout.setBackgroundColor(requireContext().getColor(R.color.none_color));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_proxy_list, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //绑定view
        bindViews(view);
        //开始检测连通性
        startLatencyTests();
        //设置RecyclerView
        setupRecycler();
        //设置监听
        bindListeners();

        //更新fastest状态
        updateFastestState();
    }


    /**
     * 选择proxy
     *
     * @param position 位置
     */
    public void selectProxy(int position) {
        // The id comes from the node at the clicked position; the adapter refresh repaints
        // highlights before the activity finishes.
        selectedId = proxies.get(position).getProfile().getId();
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra("id", selectedId);
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();

    }

    /**
     * 加载服务器列表
     */
    ArrayList<ProxyNode> loadProxies() {
        ArrayList<ProxyNode> nodes = new ArrayList<>();
        try {

            // An exception from the lookup or the loop leaves whatever nodes were built so far,
            // which may be none.
            List<Profile> profiles = ProxyDaoManager.INSTANCE.findAll();
            for (int i = 0; i < profiles.size(); i++) {
                // The icon is taken by profile index, so flagIcons needs at least as many entries
                // as there are profiles. A shorter array ends the loop through the catch below.
                ProxyNode proxyNode = new ProxyNode("", 0, NetUtil.flagIcons[i], profiles.get(i));
                nodes.add(proxyNode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nodes;
    }

    /**
     * 更新延迟时间
     *
     * @param ip    ip
     * @param delay 延迟
     */
    public void updateDelay(String ip, int delay) {
        // Only the first node whose profile host equals ip gets the delay. The list is refreshed
        // even when nothing matches.
        if (ip == null) {
            return;
        }

        // Matching compares the profile's host string with the pinged address, so an ips entry
        // must be written exactly as the host is stored.
        for (int i = 0; i < proxies.size(); i++) {
            if (ip.equals(proxies.get(i).getProfile().getHost())) {
                proxies.get(i).setDelay(delay);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    interface OnProxySelectListener {
        void onSelected(int position);
    }

    public static class DelayHandler extends Handler {

        /**
         * A soft reference lets the fragment be collected while pings are still outstanding; late
         * messages then find null and are dropped.
         */
        private final SoftReference<ProxySelectFragment> fragmentReference;

        public DelayHandler(Looper looper, ProxySelectFragment fragment) {
            super(looper);
            this.fragmentReference = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 is the only message code the ping threads send.
            if (msg.what == 1) {
                ProxySelectFragment fragment = fragmentReference.get();

                // Updates apply only while the fragment is still reachable and isAdded() is true.
                if (fragment != null && fragment.isAdded()) {

                    Bundle bundle = msg.getData();
                    fragment.updateDelay(bundle.getString("ip"), bundle.getInt("delay"));
                }
            }
        }
    }

}
