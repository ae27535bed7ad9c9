/*
 * Declares Retrofit GET routes, each led by the tenant id and answered through an Observable. Only
 * the competition and business routes take more than the tenant: a page, or a category.
 */
package za.co.immedia.alchemy.network.interfaces;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;
import za.co.immedia.alchemy.models.competitions.CompetitionItemsResponse;
import za.co.immedia.alchemy.models.dialboard.DialBoardItem;
import za.co.immedia.alchemy.remote.model.mix.MixContentModel;
import za.co.immedia.alchemy.rewind.model.LiveResponse;
import za.co.immedia.alchemy.ui.services.models.ServiceDirectoryBusinessResponse;
import za.co.immedia.alchemy.ui.services.models.ServiceDirectoryCategoryResponse;

/** The tenant's published content: live streams, competitions, the business directory and the dial board. */
public interface AlchemyStaticGateway {

    @GET("/{tenant}/livestream")
    Observable<List<LiveResponse>> getLiveStream(@Path("tenant") String tenantId);

    @GET("/{tenant}/livevideo")
    Observable<List<MixContentModel>> getLiveVideoStream(@Path("tenant") String tenantId);

    /**
     * page and pageSize are primitives, so both are always sent, zero included.
     */
    @GET("/{tenant}/competitions")
    Observable<CompetitionItemsResponse> getCompetitionItems(@Path("tenant") String tenantId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/{tenant}/directory/categories")
    Observable<List<ServiceDirectoryCategoryResponse>> getBusinessDirCategories(@Path("tenant") String tenantId);

    /**
     * Lists the businesses of one category, such as one returned by getBusinessDirCategories.
     * Retrofit URL-encodes both path values.
     */
    @GET("/{tenant}/directory/categories/{categoryId}/businesses")
    Observable<List<ServiceDirectoryBusinessResponse>> getBusinesses(@Path("tenant") String tenantId, @Path("categoryId") String categoryId);

    @GET("/{tenant}/dialboard")
    Observable<List<DialBoardItem>> getDialBoardItems(@Path("tenant") String tenantId);
}
