package com.dorrito.mrtq.main.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.base.mvp.BaseObserver;
import com.dorrito.mrtq.bean.AreaBean;
import com.dorrito.mrtq.bean.GeneralWeatherBean;
import com.dorrito.mrtq.bean.HotCityBean;
import com.dorrito.mrtq.http.api.ApiRetrofit;
import com.dorrito.mrtq.util.DistrictUtil;
import com.dorrito.mrtq.util.WeatherRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 城市管理：已保存的城市（可编辑删除），搜索区县和热门城市来添加城市。
 * 返回时 RESULT_OK 带 "adcode"（新加或选中的城市）或 "index"（点选的已保存城市的位置），
 * 与 WeatherFragment.onActivityResult 的读取一致。
 */
public class CityManageActivity extends AppCompatActivity {

    private DistrictUtil districtUtil;
    private SavedCityAdapter savedCityAdapter;
    private final AreaAdapter hotCityAdapter = new AreaAdapter(R.layout.item_city_hot);
    private final AreaAdapter searchAdapter = new AreaAdapter(R.layout.item_city_search);
    private final Map<String, GeneralWeatherBean.ResultBean.RealtimeBean> realtimeMap = new HashMap<>();
    private boolean isEditing = false;
    /**
     * 删除过城市时，返回后天气页需要重建
     */
    private boolean isChanged = false;
    private Disposable hotCityDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_manage);
        districtUtil = DistrictUtil.getInstance(App.getContext());
        AnalyticsUtils.form2Ref("Weather_city_manager_page", getIntent().getStringExtra("ref"));

        RecyclerView savedRv = findViewById(R.id.city_manage_rv);
        savedRv.setLayoutManager(new LinearLayoutManager(this));
        savedRv.setAdapter(savedCityAdapter = new SavedCityAdapter());
        RecyclerView hotRv = findViewById(R.id.city_manage_hot_rv);
        hotRv.setLayoutManager(new GridLayoutManager(this, 3));
        hotRv.setAdapter(hotCityAdapter);
        RecyclerView searchRv = findViewById(R.id.city_manage_search_rv);
        searchRv.setLayoutManager(new LinearLayoutManager(this));
        searchRv.setAdapter(searchAdapter);

        findViewById(R.id.city_manage_back).setOnClickListener(v -> onBackPressed());
        TextView editView = findViewById(R.id.city_manage_edit);
        editView.setOnClickListener(v -> {
            isEditing = !isEditing;
            editView.setText(isEditing ? "完成" : "编辑");
            savedCityAdapter.notifyDataSetChanged();
            AnalyticsUtils.log3("Weather_city_edit");
        });
        ((EditText) findViewById(R.id.city_manage_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });

        requestRealtimeOfSavedCities();
        requestHotCities();
    }

    private void search(String text) {
        boolean searching = !TextUtils.isEmpty(text);
        findViewById(R.id.city_manage_content).setVisibility(searching ? View.GONE : View.VISIBLE);
        findViewById(R.id.city_manage_search_rv).setVisibility(searching ? View.VISIBLE : View.GONE);
        searchAdapter.setData(searching ? districtUtil.getAreaInfoBeansBySearchingInfo(text) : new ArrayList<>());
        if (searching) {
            AnalyticsUtils.log3("Weather_city_search");
        }
    }

    /**
     * 每个已保存城市的实况天气，用来显示卡片的温度、天气和背景
     */
    private void requestRealtimeOfSavedCities() {
        for (AreaBean.AreaInfoBean bean : new ArrayList<>(districtUtil.getUserLocationBeans())) {
            WeatherRequest.getInstance().requestRealTimeWeather(WeatherRequest.RequestMode.DEFAULT,
                    bean.getAdcode(), bean.getLng(), bean.getLat(), new WeatherRequest.GeneralWeatherCallback() {
                        @Override
                        public void onWeatherGet(@NonNull GeneralWeatherBean weatherBean, long timestamp, boolean isFromServer) {
                            realtimeMap.put(bean.getAdcode(), weatherBean.getResult().getRealtime());
                            savedCityAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
        }
    }

    private void requestHotCities() {
        hotCityDisposable = ApiRetrofit.getInstance().getApiService().getHotCity("mrtq_vivo")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<HotCityBean>(null) {
                    @Override
                    public void onSuccess(BaseModel<HotCityBean> model) {
                        hotCityAdapter.setData(model.getData().getHotCity());
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    /**
     * 加入城市（已在列表中的不重复加入），返回天气页并定位到这个城市
     */
    private void addCity(AreaBean.AreaInfoBean bean) {
        districtUtil.saveUserAreaInfoBean(bean);
        setResult(RESULT_OK, new Intent().putExtra("adcode", bean.getAdcode()));
        finish();
    }

    private void deleteCity(AreaBean.AreaInfoBean bean) {
        boolean deleted = bean.isAutoLocated() ? districtUtil.deleteAutoLocateBean()
                : districtUtil.deleteAreaInfoBean(bean.getAdcode());
        if (deleted) {
            isChanged = true;
            savedCityAdapter.notifyDataSetChanged();
        }
        AnalyticsUtils.log3("Weather_city_edit_delete");
    }

    @Override
    public void onBackPressed() {
        if (isChanged) {
            setResult(RESULT_OK, new Intent().putExtra("index", 0));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hotCityDisposable != null) {
            hotCityDisposable.dispose();
        }
    }

    private static String getAreaName(AreaBean.AreaInfoBean bean) {
        return !TextUtils.isEmpty(bean.getDistrict()) ? bean.getDistrict() : bean.getCity();
    }

    private class SavedCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_city_manage, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AreaBean.AreaInfoBean bean = districtUtil.getUserLocationBeans().get(position);
            View itemView = holder.itemView;
            ((TextView) itemView.findViewById(R.id.item_city_name)).setText(getAreaName(bean));
            itemView.findViewById(R.id.item_city_located).setVisibility(bean.isAutoLocated() ? View.VISIBLE : View.GONE);
            GeneralWeatherBean.ResultBean.RealtimeBean realtime = realtimeMap.get(bean.getAdcode());
            TextView weatherView = itemView.findViewById(R.id.item_city_weather);
            if (realtime != null) {
                itemView.setBackgroundResource(WeatherRes.getCityCardBgResId(realtime.getSkycon()));
                weatherView.setText(WeatherRes.getWeatherDescription(realtime.getSkycon()) + " " + (int) realtime.getTemperature() + "°");
            } else {
                itemView.setBackgroundResource(R.mipmap.city_bg1);
                weatherView.setText("");
            }
            View deleteView = itemView.findViewById(R.id.item_city_delete);
            deleteView.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(v -> deleteCity(bean));
            itemView.setOnClickListener(v -> {
                if (isEditing) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("index", holder.getAdapterPosition()));
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return districtUtil.getUserLocationBeans().size();
        }
    }

    /**
     * 热门城市和搜索结果，点选即加入城市
     */
    private class AreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutId;
        private List<AreaBean.AreaInfoBean> list = new ArrayList<>();

        AreaAdapter(int layoutId) {
            this.layoutId = layoutId;
        }

        void setData(List<AreaBean.AreaInfoBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AreaBean.AreaInfoBean bean = list.get(position);
            ((TextView) holder.itemView.findViewById(R.id.item_city_name)).setText(getAreaName(bean));
            TextView addressView = holder.itemView.findViewById(R.id.item_city_address);
            if (addressView != null) {
                addressView.setText(bean.getFormatted_address());
            }
            holder.itemView.setOnClickListener(v -> {
                AnalyticsUtils.log3(this == hotCityAdapter ? "Weather_city_search_hot" : "Weather_city_search_add");
                addCity(bean);
            });
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }
}
