/*
 * Turns the joined text of a ping run plus its exit code into a PingResult holding packet loss,
 * round-trip min/avg/max/mdev and a TTL. parse finds fixed markers in the text and cuts out the
 * substrings between them, filling only the fields whose markers are present; the rest stay at
 * zero. A nonzero code returns early with a result carrying just the code. Empty text or any
 * exception yields null, so callers must check for null.
 */
package com.dordatec.network.ping;

public class PingParser {
    private final String INDEXOF_RECEIVED = "received,";
    private final String INDEXOF_PACKAGE_LOSS = "% packet loss";
    private String mStrContent;
    private int mICode;

    public PingParser(String strContent, int iCode) {
        mStrContent = strContent;
        mICode = iCode;
    }

    public PingResult parse() {
        PingResult result = new PingResult(mICode);

        // Checked before the content, so a failed run returns a non-null result with every metric
        // at zero.
        if (mICode != 0) {
            return result;
        }

        if(mStrContent == null || "".equals(mStrContent)){
            return null;
        }

        try{
            //截取丢包值
            int receivedIndex = mStrContent.indexOf(INDEXOF_RECEIVED);
            int packetLossIndex = mStrContent.indexOf(INDEXOF_PACKAGE_LOSS);

            // Both markers must be found past the start; e.g. "3 packets transmitted, 3 received,
            // 0% packet loss" cuts " 0" and stores 0.
            if (receivedIndex > 0 && packetLossIndex > 0) {
                String lossPack = mStrContent.substring(receivedIndex + INDEXOF_RECEIVED.length(), packetLossIndex);

                if (!(null == lossPack || "".equals(lossPack.trim()))) {
                    result.setLossPack(Integer.parseInt(lossPack.trim()));
                }
            }

            //解析最小，最大，平均及ping值方差
            int rttindex = mStrContent.lastIndexOf("=");

            if (rttindex > 0) {
                // Takes what follows the last "=" minus the final two characters; e.g. text ending
                // "= 1.0/2.0/3.0/0.5 ms" gives " 1.0/2.0/3.0/0.5 ", split in min/avg/max/mdev
                // order.
                String timeStr = mStrContent.substring(rttindex + 1, mStrContent.length() - 2);
                if (null != timeStr || !"".equals(timeStr.trim())) {
                    String[] times = timeStr.trim().split("/");
                    // Any other number of values leaves all four times at zero.
                    if (times.length == 4) {
                        result.setMinTime(Double.parseDouble(times[0].trim()));
                        result.setAvgTime(Double.parseDouble(times[1].trim()));
                        result.setMaxTime(Double.parseDouble(times[2].trim()));
                        result.setMdevTime(Double.parseDouble(times[3].trim()));
                    }
                }
            }

            //解析ttl最小值
            int ttlindex = mStrContent.indexOf("ttl=");
            int timeIndex = mStrContent.indexOf("time");

            if (ttlindex > 0 && timeIndex > 0) {
                // Skips the four characters of "ttl="; e.g. "ttl=64 time=0.9 ms" yields "64 " and
                // stores 64.
                String ttlStr = mStrContent.substring(ttlindex + 4, timeIndex);

                if (!(null == ttlStr || "".equals(ttlStr.trim()))) {
                    result.setTtlLeastCount(Integer.parseInt(ttlStr.trim()));
                }
            }
            return result;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Inner non-static class, so an instance needs an enclosing PingParser; fields stay zero until
     * parse sets them.
     */
    public class PingResult {
        private int code;
        // 丢包率
        private int lossPack;
        // 平均时长
        private double avgTime;
        // 最大时长
        private double maxTime;
        // 最小时长
        private double minTime;
        // mdev
        private double mdevTime;
        // ttl最小值
        private int ttlLeastCount;

        public PingResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getLossPack() {
            return lossPack;
        }

        public void setLossPack(int lossPack) {
            this.lossPack = lossPack;
        }

        public double getAvgTime() {
            return avgTime;
        }

        public void setAvgTime(double avgTime) {
            this.avgTime = avgTime;
        }

        public double getMaxTime() {
            return maxTime;
        }

        public void setMaxTime(double maxTime) {
            this.maxTime = maxTime;
        }

        public double getMinTime() {
            return minTime;
        }

        public void setMinTime(double minTime) {
            this.minTime = minTime;
        }

        public double getMdevTime() {
            return mdevTime;
        }

        public void setMdevTime(double mdevTime) {
            this.mdevTime = mdevTime;
        }

        /**
         * Widening overload that stores the int as a double.
         */
        public void setMdevTime(int mdevTime) {
            this.mdevTime = mdevTime;
        }

        public int getTtlLeastCount() {
            return ttlLeastCount;
        }

        public void setTtlLeastCount(int ttlLeastCount) {
            this.ttlLeastCount = ttlLeastCount;
        }
    }
}
