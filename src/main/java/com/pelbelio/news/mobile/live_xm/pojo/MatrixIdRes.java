package com.pelbelio.news.mobile.live_xm.pojo;

/** The member's matrix: dataResp.matrix_id is 0 when the member owns none. */
public class MatrixIdRes {
    public DataResp dataResp;

    public static class DataResp {
        public int matrix_id;
    }
}
