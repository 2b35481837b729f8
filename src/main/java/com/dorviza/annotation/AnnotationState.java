/*
 * Holds a list of annotations parsed from annotation XML and answers two questions about it. The
 * first is whether a user submitted any annotations. The second is whether the annotations that
 * are not replies, review states, deleted or children all carry a review status. Each parse turns
 * the XML into an element tree, then into an AnnotationList through Annotation.parseAnnotations
 * with the given translate and scale. The result either becomes the list or is appended to it, so
 * repeated addAnnotations calls merge several documents into the one list both queries read.
 */
package com.dorviza.annotation;

import com.valvonex.bitmapview.client.AnnotationList;
import com.valvonex.bitmapview.client.Annotation;
import com.valvonex.bitmapview.client.Preferences;
import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.XmlReader;
import com.valvonex.libndy.XmlElement;
import com.valvonex.libndy.XmlParser;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AnnotationState {

  /**
   * Null until the first parse unless supplied to the Vector constructor; both queries treat null
   * as no annotations, with opposite answers.
   */
  private Vector annotations; 
  public AnnotationState(Reader contents) throws FormattedException, IOException {
    addAnnotations(contents, new Point2D.Double(0,0), new Point2D.Double(0,0));
  }
  public AnnotationState(Reader contents, Point2D.Double translate, Point2D.Double scale) throws FormattedException, IOException {
    addAnnotations(contents, translate, scale);
  }
  /**
   * The Vector is kept, not copied, so later addAnnotations calls append to the caller's Vector; a
   * null argument leaves the list to be created by the first parse.
   */
  public AnnotationState ( Vector annotations ) {
      this.annotations = annotations;
  }
  public final void addAnnotations( Reader contents ) throws FormattedException, IOException {
      addAnnotations( contents, new Point2D.Double(0,0), new Point2D.Double(0,0) );
  }
  public final void addAnnotations( Reader contents, Point2D.Double translate, Point2D.Double scale ) throws FormattedException, IOException {
    XmlReader in = new XmlReader(contents);
    XmlElement root = XmlParser.parse(in);
    AnnotationList importedAnnotations = Annotation.parseAnnotations(root, 0, "dummyUserName", null, true, translate, scale, null, null);
    // The first parse adopts the parsed list itself; later parses append, so earlier documents'
    // annotations stay ahead of newer ones.
    if ( annotations == null ) {
      annotations = importedAnnotations;
    } else {
      annotations.addAll( importedAnnotations );
    }
  }
 
    public boolean userSubmittedAnnotation( String userName, boolean includeReplies, boolean includeReviewStates ) {

        if ( annotations == null ) {
            return false;
        }
        // A blank name means any user: the answer is only whether the list is non-empty, without
        // the reply, review-state or imported checks below.
        if ( userName == null || userName.trim().length() == 0 ) {
            if ( annotations != null && annotations.size() > 0 ) {
                return true;
            } else {
                return false;
            }
        } else {
            userName = Preferences.normalizeName(userName);
            for ( Iterator iter = annotations.iterator(); iter.hasNext(); ) {
                Annotation ann = (Annotation) iter.next();
                if ( ann.isReply() && !includeReplies ) {
                    continue;
                }
                if ( ann.isReviewState() && !includeReviewStates ) {
                    continue;
                }
                // Annotations for which isImported() is false never count, whoever their author
                // is.
                if ( !ann.isImported() ) {
                    continue;
                }
                // Both names go through normalizeName before the case-insensitive compare, and the
                // first match ends the scan.
                String name = Preferences.normalizeName(ann.getDisplayName());
                if ( userName.equalsIgnoreCase(name) ) {
                    return true;
                }
            }
            return false;
        }
    }
  public boolean userReviewedAllAnnotations(String userName) {
    if (annotations == null) {
      return true;
    }
    // Unlike userSubmittedAnnotation, the name is not normalized; it goes to getStatusFor as
    // given.
    boolean anyUser = (userName == null || userName.trim().length() == 0);
    for (Iterator iter = annotations.iterator(); iter.hasNext();) {
      Annotation ann = (Annotation) iter.next();
      if ( ann.isReply() || ann.isReviewState() || ann.isDeleted() ) {
          continue;
      }
      // With children skipped too, only top-level annotations need a status, and a list with none
      // of those gives true.
      if ( ann.hasParent() ) {
          continue;
      }
      if (anyUser) {
        if (!ann.hasNonNoneStatus()) {
          return false;
        }
      } else {
        String status = ann.getStatusFor(userName);
        // A null status or the string "None" counts as unreviewed and ends the scan with false.
        if (status == null || status.equals("None")) {
          return false;
        }
      }
    }
    return true;
  }
 
  public static List getAllAnnotations ( String xml , Point2D.Double translate, Point2D.Double scale) throws FormattedException, IOException{
	  StringReader sr = new StringReader(xml);
	  AnnotationState aState = new AnnotationState(sr,translate, scale);
	  return aState.annotations;
  }
}
