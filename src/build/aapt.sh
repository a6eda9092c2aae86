#!/bin/bash
# Called by exec-maven-plugin in generate-sources, right after maven-dependency-plugin
# has copied every .aar dependency (incl. transitive ones) to target/aars. For each aar:
#   - classes.jar (+ libs/*.jar) is unpacked into target/classes, which is on both the
#     javac and the surefire classpath (Maven itself never puts an .aar on a classpath);
#   - res/ is given to aapt, and the library package gets an R class (--extra-packages).
# Output: target/generated-sources/r/**/R.java (added as a source root by the pom) and
# target/resources.ap_ (arsc + binary manifest + assets), read by Robolectric through
# src/test/resources/com/android/tools/test_config.properties.
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # apt-get install android-framework-res (API 29)
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt2-only shorthand <id name="x"/> (lifecycle 2.3+, savedstate 1.1+) -> aapt1 syntax
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  # a library whose R.txt is non-empty reads its own R class at runtime
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/aars"   # re-copied on every build, so a changed dependency never leaves a stale copy
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
