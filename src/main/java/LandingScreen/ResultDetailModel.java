/*
 * An empty model class with no fields or methods.
 */
package LandingScreen;

public class ResultDetailModel {
}
