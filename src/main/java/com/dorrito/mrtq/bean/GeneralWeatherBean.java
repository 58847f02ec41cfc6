/*
 * Tree of read-only holders for one weather response. result splits into realtime, hourly and
 * daily blocks, and each block nests one type per quantity. Realtime holds single values, while
 * hourly and daily hold lists of per-slot entries. Several nested names (WindBean, AirQualityBean,
 * AqiBean, LifeIndexBean, IndexBean) repeat at each level with different shapes, so the enclosing
 * class decides which one is meant. ValueBean and ChnBean are leaves shared by the hourly and
 * daily blocks.
 */
package com.dorrito.mrtq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 天气接口返回的数据（彩云天气格式），实况、逐小时、逐日三个接口共用，各自只填 result 里对应的一块。
 * 实况和逐日的数据会放进 Intent 传给详情页，所以它们能到达的类都是 Serializable。
 */
public class GeneralWeatherBean implements Serializable {

    /**
     * Every getter chain starts here, and result stays null if it was never filled.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private RealtimeBean realtime;
        private HourlyBean hourly;
        private DailyBean daily;

        public RealtimeBean getRealtime() {
            return realtime;
        }

        public HourlyBean getHourly() {
            return hourly;
        }

        public DailyBean getDaily() {
            return daily;
        }

        /**
         * 实况
         */
        public static class RealtimeBean implements Serializable {
            private String skycon;
            private double temperature;
            private double apparent_temperature;
            /**
             * 相对湿度 0~1
             */
            private double humidity;
            /**
             * 气压 Pa
             */
            private double pressure;
            /**
             * 能见度 km
             */
            private double visibility;
            private WindBean wind;
            private AirQualityBean air_quality;
            private LifeIndexBean life_index;

            public String getSkycon() {
                return skycon;
            }

            public double getTemperature() {
                return temperature;
            }

            public double getApparent_temperature() {
                return apparent_temperature;
            }

            /**
             * Returns the 0~1 fraction as it is; a percent display needs ×100, e.g. 0.65 → 65%.
             */
            public double getHumidity() {
                return humidity;
            }

            /**
             * In pascals; divide by 100 for hPa, e.g. 101325 → 1013.25.
             */
            public double getPressure() {
                return pressure;
            }

            public double getVisibility() {
                return visibility;
            }

            public WindBean getWind() {
                return wind;
            }

            public AirQualityBean getAir_quality() {
                return air_quality;
            }

            public LifeIndexBean getLife_index() {
                return life_index;
            }

            /**
             * Realtime wind keeps direction as a String of degrees, while HourlyBean.WindBean
             * holds it as a double. Converting it to a compass label here needs parsing first.
             */
            public static class WindBean implements Serializable {
                /**
                 * 风向，度数
                 */
                private String direction;
                /**
                 * 风速 km/h
                 */
                private double speed;

                public String getDirection() {
                    return direction;
                }

                /**
                 * In km/h; divide by 3.6 for m/s, e.g. 18 → 5.
                 */
                public double getSpeed() {
                    return speed;
                }
            }

            /**
             * Realtime AQI is read as air_quality.aqi.chn, with chn a String. The hourly and daily
             * forms hold a ChnBean whose chn is a double.
             */
            public static class AirQualityBean implements Serializable {
                private AqiBean aqi;

                public AqiBean getAqi() {
                    return aqi;
                }
            }

            public static class AqiBean implements Serializable {
                /**
                 * 国标 AQI
                 */
                private String chn;

                public String getChn() {
                    return chn;
                }
            }

            /**
             * Realtime life index has one comfort entry and one ultraviolet entry, each with index
             * and desc strings. The daily LifeIndexBean holds lists and adds carWashing and
             * coldRisk.
             */
            public static class LifeIndexBean implements Serializable {
                private IndexBean comfort;
                private IndexBean ultraviolet;

                public IndexBean getComfort() {
                    return comfort;
                }

                public IndexBean getUltraviolet() {
                    return ultraviolet;
                }
            }

            /**
             * index is a String, so matching it against the double min/max ranges of
             * CustomDescLifeIndexBean needs it parsed to a number first.
             */
            public static class IndexBean implements Serializable {
                private String index;
                private String desc;

                public String getIndex() {
                    return index;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }

        /**
         * 逐小时
         */
        public static class HourlyBean implements Serializable {
            /**
             * Only TemperatureBean carries a datetime; skycon, wind and aqi entries have none, so
             * they can be tied to an hour only by list position.
             */
            private List<TemperatureBean> temperature;
            private List<ValueBean> skycon;
            private List<WindBean> wind;
            private AirQualityBean air_quality;

            public List<TemperatureBean> getTemperature() {
                return temperature;
            }

            public List<ValueBean> getSkycon() {
                return skycon;
            }

            public List<WindBean> getWind() {
                return wind;
            }

            public AirQualityBean getAir_quality() {
                return air_quality;
            }

            public static class TemperatureBean implements Serializable {
                /**
                 * 如 2022-05-26T12:00+08:00
                 */
                private String datetime;
                private double value;

                /**
                 * The hour and minute sit at characters 11 to 16, e.g. substring(11, 16) of
                 * 2022-05-26T12:00+08:00 gives 12:00.
                 */
                public String getDatetime() {
                    return datetime;
                }

                public double getValue() {
                    return value;
                }
            }

            /**
             * Both fields are doubles; DailyBean.WindBean reuses this type for its avg.
             */
            public static class WindBean implements Serializable {
                private double speed;
                private double direction;

                public double getSpeed() {
                    return speed;
                }

                public double getDirection() {
                    return direction;
                }
            }

            public static class AirQualityBean implements Serializable {
                private List<AqiBean> aqi;

                public List<AqiBean> getAqi() {
                    return aqi;
                }
            }

            /**
             * Each hourly AQI entry wraps a ChnBean named value, read as
             * air_quality.aqi.get(i).value.chn. The daily entry names the same wrapper avg.
             */
            public static class AqiBean implements Serializable {
                private ChnBean value;

                public ChnBean getValue() {
                    return value;
                }
            }
        }

        /**
         * 逐日，各个列表按天对齐，长度都与 temperature 一致
         */
        public static class DailyBean implements Serializable {
            private List<TemperatureBeanX> temperature;
            private List<ValueBean> skycon;
            private List<ValueBean> skycon_08h_20h;
            private List<ValueBean> skycon_20h_32h;
            private List<WindBean> wind;
            private AirQualityBean air_quality;
            private List<HumidityBean> humidity;
            private List<AstroBean> astro;
            private LifeIndexBean life_index;

            public List<TemperatureBeanX> getTemperature() {
                return temperature;
            }

            public List<ValueBean> getSkycon() {
                return skycon;
            }

            public List<ValueBean> getSkycon_08h_20h() {
                return skycon_08h_20h;
            }

            public List<ValueBean> getSkycon_20h_32h() {
                return skycon_20h_32h;
            }

            public List<WindBean> getWind() {
                return wind;
            }

            public AirQualityBean getAir_quality() {
                return air_quality;
            }

            public List<HumidityBean> getHumidity() {
                return humidity;
            }

            public List<AstroBean> getAstro() {
                return astro;
            }

            public LifeIndexBean getLife_index() {
                return life_index;
            }

            public static class TemperatureBeanX implements Serializable {
                /**
                 * 如 2022-05-26T00:00+08:00
                 */
                private String date;
                /**
                 * max is a String while min is a double, so a span such as max − min needs max
                 * parsed first, e.g. Double.parseDouble("30.5") − 21.0 = 9.5.
                 */
                private String max;
                private double min;

                /**
                 * substring(0, 10) of 2022-05-26T00:00+08:00 gives the day 2022-05-26.
                 */
                public String getDate() {
                    return date;
                }

                public String getMax() {
                    return max;
                }

                public double getMin() {
                    return min;
                }
            }

            /**
             * Daily wind keeps only the day's avg and reuses HourlyBean.WindBean, so speed and
             * direction are doubles here too.
             */
            public static class WindBean implements Serializable {
                private HourlyBean.WindBean avg;

                public HourlyBean.WindBean getAvg() {
                    return avg;
                }
            }

            public static class AirQualityBean implements Serializable {
                private List<AqiBean> aqi;

                public List<AqiBean> getAqi() {
                    return aqi;
                }
            }

            /**
             * Daily AQI is read as air_quality.aqi.get(i).avg.chn.
             */
            public static class AqiBean implements Serializable {
                private ChnBean avg;

                public ChnBean getAvg() {
                    return avg;
                }
            }

            public static class HumidityBean implements Serializable {
                private double min;
                private double max;

                public double getMin() {
                    return min;
                }

                public double getMax() {
                    return max;
                }
            }

            /**
             * Each astro entry has its own date string, separate from TemperatureBeanX.date, with
             * sunrise and sunset held as TimeBean.
             */
            public static class AstroBean implements Serializable {
                private String date;
                private TimeBean sunrise;
                private TimeBean sunset;

                public String getDate() {
                    return date;
                }

                public TimeBean getSunrise() {
                    return sunrise;
                }

                public TimeBean getSunset() {
                    return sunset;
                }
            }

            public static class TimeBean implements Serializable {
                /**
                 * HH:mm
                 */
                private String time;

                /**
                 * Zero-padded HH:mm strings order correctly as text, e.g. "05:12" before "19:03".
                 * For minutes of the day use hours × 60 + minutes, so 19:03 → 1143.
                 */
                public String getTime() {
                    return time;
                }
            }

            /**
             * The daily IndexBean has desc and custom_desc but no index field, unlike the realtime
             * IndexBean.
             */
            public static class LifeIndexBean implements Serializable {
                private List<IndexBean> comfort;
                private List<IndexBean> carWashing;
                private List<IndexBean> coldRisk;
                private List<IndexBean> ultraviolet;

                public List<IndexBean> getComfort() {
                    return comfort;
                }

                public List<IndexBean> getCarWashing() {
                    return carWashing;
                }

                public List<IndexBean> getColdRisk() {
                    return coldRisk;
                }

                public List<IndexBean> getUltraviolet() {
                    return ultraviolet;
                }
            }

            public static class IndexBean implements Serializable {
                private String desc;
                /**
                 * 服务端按等级补充的说明
                 */
                private String custom_desc;

                public String getDesc() {
                    return desc;
                }

                public String getCustom_desc() {
                    return custom_desc;
                }
            }
        }

        /**
         * Leaf shared by the hourly skycon list and the three daily skycon lists; value holds one
         * slot's sky string.
         */
        public static class ValueBean implements Serializable {
            private String value;

            public String getValue() {
                return value;
            }
        }

        /**
         * Leaf shared by hourly and daily AQI; chn is a double here, unlike the String chn in the
         * realtime AqiBean.
         */
        public static class ChnBean implements Serializable {
            private double chn;

            public double getChn() {
                return chn;
            }
        }
    }
}
