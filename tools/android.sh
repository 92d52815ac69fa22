#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs (classes onto the class path, res for
# aapt), jetifies those built on android.support, runs Debian's aapt for R, the libraries' R and the
# resource apk that Robolectric loads.  Args: the Jetifier's class path (Maven's
# resolution of exec-maven-plugin's dependencies), app package.
set -euo pipefail
cp=$1 pkg=$2
T=target A=target/aar G=target/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
main=$(tr ':' ' ' < $T/aars-main.txt); all=$(tr ':' ' ' < $T/aars-test.txt)
mkdir -p $T/classes $T/test-classes
if [ ! -f $A/.done ] || [ pom.xml -nt $A/.done ]; then
  rm -rf $A; mkdir -p $A/jet
  jet=()
  for f in $all; do case $f in *scwang90*|*orhanobut*) jet+=("$f" "$A/jet/$(basename $f)");; esac; done
  java -cp "$cp" tools/Jetify.java "${jet[@]}"
  for f in $all; do
    n=$(basename $f .aar); d=$A/$n
    [ -f $A/jet/$n.aar ] && f=$A/jet/$n.aar
    mkdir -p $d && unzip -qo $f -d $d
    out=$T/classes
    case " $main " in *"/$n.aar "*) ;; *) out=$T/test-classes;; esac
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
    echo $n >> $A/order
    if [ -d $d/res ]; then
      find $d/res -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
      find $d/res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  rm -f $T/classes/META-INF/MANIFEST.MF $T/classes/META-INF/*.SF $T/classes/META-INF/*.RSA $T/classes/META-INF/*.DSA
  touch $A/.done
fi
res=(-S src/main/res)
for n in $(cat $A/order); do [ -d $A/$n/res ] && res+=(-S $A/$n/res); done
rm -rf $G; mkdir -p $G
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I $FW \
  -J $G --output-text-symbols $T -F $T/resources.ap_
# One R class per library package, holding the names of its own R.txt with the ids aapt gave.
for n in $(cat $A/order); do
  [ -s $A/$n/R.txt ] || continue
  p=$(grep -o 'package="[^"]*"' $A/$n/AndroidManifest.xml | cut -d'"' -f2)
  [ "$p" = "$pkg" ] || cat $A/$n/R.txt >> $A/rtxt.$p.tmp
done
for t in $A/rtxt.*.tmp; do
  p=${t#$A/rtxt.}; p=${p%.tmp}; dir=$G/${p//.//}; mkdir -p $dir
  awk 'FNR==NR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; typ[k]=$1; next }
       { k=$2" "$3; if ((k in val) && !(k in seen)) { seen[k]=1; print $2, typ[k], $3, val[k] } }' $T/R.txt $t |
    sort -s -k1,1 | awk -v p=$p 'BEGIN { print "package " p ";\npublic final class R {" }
       $1 != c { if (c != "") print "}"; c = $1; print "public static final class " c " {" }
       { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); print "public static " $2 " " $3 " = " v ";" }
       END { if (c != "") print "}"; print "}" }' > $dir/R.java
  rm $t
done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$pkg
P
