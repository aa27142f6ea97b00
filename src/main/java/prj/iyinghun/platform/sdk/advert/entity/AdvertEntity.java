package prj.iyinghun.platform.sdk.advert.entity;

/**
 * The platform's name for the SDK's advert report.
 */
public class AdvertEntity extends com.jaltano.sdk.advert.entity.AdvertEntity {
}
