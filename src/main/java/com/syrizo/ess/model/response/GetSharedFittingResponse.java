/*
 * Adds the shared fitting and its comments to the server's base answer; Gson leaves either null
 * when the payload lacks it, and setComments lets callers replace the list.
 */
package com.syrizo.ess.model.response;

import com.syrizo.ess.model.Comment;
import com.syrizo.ess.model.SharedFitting;

import java.util.List;

public class GetSharedFittingResponse extends ApiResponse {

    private SharedFitting fitting;

    private List<Comment> comments;

    public SharedFitting getFitting() {
        return fitting;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
