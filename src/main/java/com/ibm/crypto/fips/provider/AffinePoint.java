package com.ibm.crypto.fips.provider;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECPoint;

/**
    This class implements affine EC curve points.
 */
class AffinePoint implements EllipticPoint 
{
  private ECPoint point; //!< the point itself
  final AffineCurve curve; //!< point on this curve

  /**
     Set up a point object.
     @param c curve to put point on
     @param p underlying point object this wraps
   */
  public AffinePoint (AffineCurve c, ECPoint p) 
  {
    curve = c;
    point = p;
  }

  /**
     Construct a new point from another point on the same curve.
     @param c curve to which point belongs to
     @param p point
   */
  public AffinePoint (AffineCurve c, AffinePoint p)
  {
    curve = c;
    point = p.point; //don't negate here.
  }

  /**
     @return the underlying point object
   */
  @Override
  public ECPoint getAffine () 
  {
    return point;
  }

  /**
     @return the given point mirrored in the x axis
   */
  private ECPoint negate (ECPoint p)
  {
    BigInteger modulus = ((ECFieldFp)curve.field).getP();
    return new ECPoint(p.getAffineX(),
		       p.getAffineY().negate().mod(modulus));
  }

            
  @Override
  public void add (EllipticPoint b) 
  {
    final ECPoint P = point;
    final ECPoint Q  = ((AffinePoint)b).point;


    if (Q == null) { 
      // P + 0 == P
      return;
    }

    if (P == null) {
      // 0 + Q == Q
      point = Q;
      return;
    }

    if (P.equals(negate(Q))) {
      // P + -P == 0
      point = null;
      return;
    }

    Object lambda;
    if (!P.equals(Q)) {
      // compute the slope of line PQ
      final Object dy = curve.field.subtract(curve.field.bigIntegerTointernal(Q.getAffineY()),
                                             curve.field.bigIntegerTointernal(P.getAffineY()));
      final Object dx = curve.field.subtract(curve.field.bigIntegerTointernal(Q.getAffineX()),
                                             curve.field.bigIntegerTointernal(P.getAffineX()));
      // save for later
      lambda = curve.field.divide(dy, dx);
    }
    else {
      if (P.equals(Q) && P.getAffineY().compareTo(BigInteger.ZERO) != 0) {
	// compute the slope of tangent line
	final Object x1 = curve.field.bigIntegerTointernal(P.getAffineX());
	Object dy = curve.field.multiply(x1, x1);
	// 3x^2
	dy = curve.field.add(dy, curve.field.add(dy, dy));
	dy = curve.field.add(dy, curve.field.bigIntegerTointernal(curve.getA()));
	final Object dx = curve.field.bigIntegerTointernal(P.getAffineY());
	lambda = curve.field.add(dx, dx);
	// save for later
	lambda = curve.field.divide(dy, lambda);
      }
      else
	{
	  // base point has Y = 0 so it has infinite slope -- meaning tangent line
	  // is vertical.
	  point = null;
	  return;
	}
    }
    // compute x3
    Object x3 = curve.field.multiply(lambda, lambda);
    x3=curve.field.subtract(x3, curve.field.bigIntegerTointernal(P.getAffineX()));
    x3=curve.field.subtract(x3, curve.field.bigIntegerTointernal(Q.getAffineX()));
 
    // coordinate x3
    BigInteger x3Val = curve.field.internalToBigInteger(x3);

    // compute y3
    Object tmp = curve.field.subtract(curve.field.bigIntegerTointernal(P.getAffineX()), x3);
    Object y3fp = curve.field.multiply(tmp, lambda);
    y3fp = curve.field.subtract(y3fp, curve.field.bigIntegerTointernal(P.getAffineY()));

    // coordinate y3
    BigInteger y3Val = curve.field.internalToBigInteger(y3fp);
      
    // return the result point
    point = new ECPoint(x3Val, y3Val);
    return;
  }


  @Override
  public void doublee() 
  {
    add(this);
  }
            
  @Override
  public EllipticPoint infinity() 
  {
    ECPoint identity = null;
    return new AffinePoint (curve, identity);
  }

  
}
