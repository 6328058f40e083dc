/*
 * Serializable reply about forced updates, holding a Boolean status, an Integer status code, a
 * message and a list of update entries. Each entry holds a message, id, platform type, app
 * version, creation time and two flag strings. All fields are private with plain accessors.
 * Because every value is boxed, any field may be null when absent.
 */
package com.evmero.ufallalert.model;

import java.io.Serializable;
import java.util.List;

public class GetForceUpdateModel implements Serializable {

    /**
     * The wildcard means elements can be read as Response, but nothing other than null can be
     * added through this reference. The list must be replaced via setResponse instead.
     */
    private List<? extends Response> response;

    private String message;

    /**
     * A boxed Boolean, so it is null when absent. Unboxing it in an if condition would then throw.
     */
    private Boolean status;

    /**
     * A boxed Integer, so comparing it with == instead of equals() can give wrong results outside
     * the small cached range.
     */
    private Integer statusCode;


    public List<? extends Response> getResponse() {
        return response;
    }

    public void setResponse(List<? extends Response> response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Static and Serializable, so entries can be created alone and serialized together with the
     * outer object. The list holding them must itself also be serializable.
     */
    public static class Response implements Serializable {

    private String msg;
    private Integer force_update_id;
    /**
     * These flags are strings, not booleans, so callers must compare them against the exact text
     * the data uses.
     */
    private String working_set_flag;
    private String platform_type;
    private String app_version;
    /**
     * Creation time as a boxed Long, which may be null.
     */
    private Long created_date;
    private String update_force_flag;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Integer getForce_update_id() {
            return force_update_id;
        }

        public void setForce_update_id(Integer force_update_id) {
            this.force_update_id = force_update_id;
        }

        public String getWorking_set_flag() {
            return working_set_flag;
        }

        public void setWorking_set_flag(String working_set_flag) {
            this.working_set_flag = working_set_flag;
        }

        public String getPlatform_type() {
            return platform_type;
        }

        public void setPlatform_type(String platform_type) {
            this.platform_type = platform_type;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public Long getCreated_date() {
            return created_date;
        }

        public void setCreated_date(Long created_date) {
            this.created_date = created_date;
        }

        public String getUpdate_force_flag() {
            return update_force_flag;
        }

        public void setUpdate_force_flag(String update_force_flag) {
            this.update_force_flag = update_force_flag;
        }


    }
}
