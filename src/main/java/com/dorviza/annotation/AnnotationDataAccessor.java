package com.dorviza.annotation;

import java.awt.Color;
import java.util.Date;
import java.util.List;

/**
 * Exposes one annotation's data through getters only.
 */
public interface AnnotationDataAccessor {
	public String getName();
	public String getSequence();
	public String getContentRichText();
	public Color getColor();
	public Date getCreationDate();
	/**
	 * String forms of the dates; the implementation decides their format.
	 */
	public String getCreationDateString();
	public Date getModificationDate();
	public String getModificationDateString();
	public AnnotationType getAnnotationType();
	public ReviewState getCurrentReviewState();
	public String getAuthor(); // Name of author of this Annotation
	/**
	 * Raw lists; their element types are not declared here.
	 */
	public List getReviews();
	public List getReplies();
	public List getLinked();
	public AnnotationShape getShape();
	public double[] getCoordinates();

	/** 
	  * The different types of annotation shape.
	  */
	public enum AnnotationShape {
	  RECTANGLE,
	  OVAL,
	  HIGHLIGHT,
	  FREEHAND,
	  LINE,
	  ARROW,
	  NOTE
	};

	/** 
	  * The annotation types.
	  */
	public enum AnnotationType {
		REVIEWSTATE,
		REPLY,
		LINKED,
		ANNOTATION;
	}

	/** 
	  * The different types of Annotation review states
	  */
	public enum ReviewState {
		ACCEPTED,
		REJECTED,
		CANCELLED,
		COMPLETED,
		/**
		 * NONE is the value when no review state applies.
		 */
		NONE
	};
}
